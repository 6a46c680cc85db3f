/*
 * Verification screen: the user enters a code, which is posted as JSON, together with the stored
 * phone number, to a verification service over HTTPS. On a "200" status, the VoIP credentials in
 * the response are saved to preferences and to static fields, SIP registration starts through
 * LinphoneManager, and the screen hands over to HomeActivity. The outcome of registration arrives
 * later as a "reg.Status" broadcast. The receiver, registered in onResume, acts only on the first
 * success after sipRegistration sets isFirst. The static fields (handler, progress bar, call
 * manager, credentials) are shared with the static login helpers, so onCreate must run before
 * loginProcess or sipRegistration.
 */
package com.ixvadex.panga;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvadex.panga.singelton.CallManager;
import com.dalvinix.main.LinphoneManager;
import com.dratanix.wavecall.listener.WaveListener;
import com.dratanix.wavecall.network.AndroidHTTP;
import com.dratanix.wavecall.network.AndroidHttpListener;
import com.dratanix.wavecall.network.HttpRequestType;
import com.dratanix.wavecall.singelton.UserSettingPrefrence;
import com.dratanix.wavecall.singelton.WaveController;
import com.ixvadex.panga.util.Constants;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.StaticMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class Code_verificaton  extends Activity {

	private static final String TAG = Code_verificaton.class.getCanonicalName();
	/**
	 * Static so the static sipRegistration and the broadcast receiver can read the credentials
	 * taken from the verification response.
	 */
	public static String username = null,password = null;
	/**
	 * Set by sipRegistration and cleared by the receiver, so only the first successful
	 * registration broadcast after a login is acted on.
	 */
	private static boolean isFirst = false;
	private BroadcastReceiver broadCastReceiver;
	/**
	 * Static and assigned in onCreate through setCallManager; the static helpers read it through
	 * getCallManager.
	 */
	private static CallManager callManager = null;
	private Button continuebtn;
	private UserSettingPrefrence mUserSettingPrefrence;
	/**
	 * Covers SIP registration and is shared with the static helpers; progressDialog below covers
	 * the verification request instead.
	 */
	private static MyDialogProgressbar progressbar = null;
	private EditText edtPasscode1;
	private TextView verificationCodeTextView;
	private UserSettingPrefrence userPrefrence = null;
	private String passCodeOneStr = "";
	private String verificationCode = "";
	private MyDialogProgressbar progressDialog = null;

	/**
	 * Created in onCreate on the main thread, so every runnable posted to it runs on that thread.
	 */
	private static Handler mHandler = null;
	private Context localContext ;
	private WaveController waveController = null;
	/**
	 * Copy-on-write set, so the HTTP callbacks can iterate it while listeners are added or
	 * removed.
	 */
	private Set<WaveListener> mListeners = new CopyOnWriteArraySet<WaveListener>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.continuesetup);
		setLocalContext(this);
		setCallManager(CallManager.getInstance());
		mHandler = new Handler();
		progressDialog = new MyDialogProgressbar(getLocalContext());
		waveController = WaveController.getInstance();
		mUserSettingPrefrence = UserSettingPrefrence.getInstance(getLocalContext());
		edtPasscode1=(EditText) findViewById(R.id.passcode1);
		verificationCodeTextView = (TextView)findViewById(R.id.verificationCodeTextView);


		userPrefrence = UserSettingPrefrence.getInstance(getLocalContext());
		progressbar = new MyDialogProgressbar(getLocalContext());
		TextView sms = (TextView)findViewById(R.id.sms_code);		
		sms.setText("Please enter your verification:");
		sms.setGravity(Gravity.CENTER);
		
		Intent intent=getIntent();
		// The launching intent must carry a "showCode" extra; when it equals "true" in any case,
		// the "code" extra is prefilled into the field.
		Bundle bundle=intent.getExtras();
		if(bundle.getString("showCode").equalsIgnoreCase("true"))
		{
			edtPasscode1.setText(bundle.getString("code"));
		}
		else
		{
			edtPasscode1.setText("");
		}



		continuebtn=(Button) findViewById(R.id.continuebtn);
		UserSettingPrefrence.getInstance(this).setOnConfirmationScreen(true);

		continuebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				// This check uses the untrimmed text, so "12" shows the toast and "123" proceeds.
				if(!edtPasscode1.getText().toString().equalsIgnoreCase("") && edtPasscode1.getText().toString().length()>=3)
				{

					codeVerificationProcess();

				}

				else
				{
					Toast.makeText(Code_verificaton.this, "Please Enter your verification code and then press continue...", Toast.LENGTH_LONG).show();
				}
			}
		});


	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds a single form field named "json" holding phone and authCode. The phone is
	 * Sign_up_process.finalDialCode followed by the stored number, e.g. "+1" and "5551234" give
	 * "+15551234".
	 */
	public List<NameValuePair> getCodeVerificationParam() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject verificationJson = new JSONObject();
		try
		{
			String phoneNumber = mUserSettingPrefrence.getPhoneNumber();
			verificationJson.put("phone", ""+Sign_up_process.finalDialCode+phoneNumber);
			verificationJson.put("authCode",edtPasscode1.getText().toString());
			nameValuePairs.add(new BasicNameValuePair("json", verificationJson.toString()));
			Log.e("", ""+nameValuePairs.toString());
		}
		catch(Exception e)
		{
			// Any failure is only logged, and the list is returned with whatever was added before
			// the error.
			Log.e(TAG, "");
		}

		return nameValuePairs;
	}
	private void validation() {

		passCodeOneStr = edtPasscode1.getText().toString().trim();
	}

	private void codeVerificationProcess() {
		// The text is trimmed here, so "   " passes the button's length check but still reaches
		// the error dialog.
		passCodeOneStr = edtPasscode1.getText().toString().trim();		
		if(passCodeOneStr.length() <1)
		{
			StaticMethods.showMessageOk(getLocalContext(), getString(R.string.error_str), getString(R.string.please_enter_verification_code), false);
		}

		else
		{
			showProgressDialog();
			// Process code 102 is passed back to every WaveListener along with the response or the
			// error.
			execustHttpPostResquest("https://verify.example/services/verification.php", getCodeVerificationParam(), 102,getLocalContext());
		}
	}

	private void showProgressDialog()
	{
		// Posting to the main-thread handler lets this be called from the HTTP callbacks as well
		// as from the UI.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if(!progressDialog.isShowing())
					progressDialog.show();
			}
		});
	}
	private void dissmissedDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
		});
	}

	/**
	 * Configures an HTTPS POST with the given URL and form fields, then starts it. Results come
	 * back through the listener, which notifies every WaveListener with processCode and then calls
	 * killMe on the request.
	 */
	public void execustHttpPostResquest(String pUrl, List<NameValuePair> pNameValuePairs,final int processCode,Context context) {
		final AndroidHTTP androidHTTP = new AndroidHTTP(context);
		androidHTTP.setUrl(pUrl);
		androidHTTP.setPostParameters(pNameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPSPost);	
		androidHTTP.setListener(new AndroidHttpListener() {			
			@Override
			public void errorOccured(String pError) {	
				Log.e("Resopnse error: ", ""+pError);
				for(WaveListener l : mListeners) {
					l.onError(pError,processCode);
				}
				dissmissedDialog();
				showDialogMessage(getString(R.string.error_str), pError);
				if(androidHTTP != null) {
					androidHTTP.killMe();
				}
			}

			@Override
			public void dataRecieved(byte[] data) {
				// Decoded with the platform default charset.
				final String value = new String(data);
				// JSON handling and UI work run on the main thread. The WaveListener loop below
				// runs right away on the callback's thread, so it can run before this runnable.
				mHandler.post(new Runnable() {

					@SuppressLint("NewApi")
					@Override
					public void run() 
					{ 
						try {
							dissmissedDialog();
							JSONObject jsonObj = new JSONObject(value);	
							// Both "response" and "status" objects are required; if either is
							// missing, the JSONException is printed and no message is shown,
							// though the progress dialog is already dismissed.
							JSONObject response  = jsonObj.getJSONObject("response");
							JSONObject status  = jsonObj.getJSONObject("status");
							String msg   = status.getString("message");

							// The status code is compared as a string, so a numeric 200 in the
							// JSON is read as "200" and matches.
							if (status.getString("code").equalsIgnoreCase("200")) {

								username = response.getString("voipUsername");
								password = response.getString("voipPassword");

								UserSettingPrefrence.getInstance(Code_verificaton.this).setUserName(username);
								UserSettingPrefrence.getInstance(Code_verificaton.this).setPassword(password);
								// Starts registration with the credentials just stored in the
								// static fields, before HomeActivity is launched.
								loginProcess();
								final Intent intent = new Intent(getLocalContext(), HomeActivity.class);
								startActivity(intent);

								// Finishing leads to onDestroy, which dismisses the registration
								// progress bar if it is showing and unregisters the receiver.
								Code_verificaton.this.finish();

							} else {
								//taking builder to show error mssg      
								AlertDialog.Builder builder = new AlertDialog.Builder(Code_verificaton.this);
								// On a status other than "200", the server's message is shown in a
								// non-cancelable dialog whose Ok button only closes it.
								builder.setMessage(msg)
								.setCancelable(false)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

									}
								});
								AlertDialog alert = builder.create();
								alert.show();                    
							}    
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}); 
				for(WaveListener l : mListeners) {
					l.onServerResponse(value,processCode);
				}
				if(androidHTTP != null) {
					androidHTTP.killMe();
				}
			}
		});
		androidHTTP.start();
	}
	/**
	 * Shows the progress bar before registering; the receiver hides it on the first successful
	 * registration, or onDestroy when the screen ends first.
	 */
	public static void loginProcess() {
		showingDialog();
		sipRegistration();
	}

	/**
	 * Copies the static credentials and the SIP domain into the CallManager, then asks
	 * LinphoneManager to set up the account with port "5060". A LinphoneCoreException is only
	 * logged.
	 */
	public static void sipRegistration() {

		try {
			getCallManager().setPassword(password);
			getCallManager().setUserName(username);
			getCallManager().setDomain(Constants.SIP_DOMAIN);
			Log.e("Username: ",""+username);
			// Set before initAccount, so the receiver treats the next success broadcast as the
			// result of this login.
			isFirst = true;
			LinphoneManager.getInstance().initAccount(username, password, Constants.SIP_DOMAIN, "5060", "", true,true,true);
		} catch (LinphoneCoreException e) {
			Log.e("","Error occure while login with linephone"+e);
		}

	}

	private static void showingDialog() {
		// Uses the static handler so it can be called from the static loginProcess; it requires
		// onCreate to have set mHandler and progressbar.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!progressbar.isShowing()) {
					progressbar.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"Error onResume ");
		// Registered once per instance, so later resumes keep the existing receiver.
		if(broadCastReceiver == null)
			registerBroadCastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration made in onResume.
		unregisterReceiver(broadCastReceiver);
		if(progressbar.isShowing())
			progressbar.dismiss();
	}

	private void registerBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("reg.Status");
		broadCastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, final Intent intent) {
				// getBoolean returns false when the "regStatus" extra is absent, and failed
				// registrations are ignored below.
				final boolean regStatus = intent.getExtras().getBoolean("regStatus");
				// isFirst and the progress bar are read and changed only on the main thread,
				// through the handler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(regStatus == true){
							if(isFirst) {
								isFirst = false;
								if(progressbar.isShowing())
									progressbar.dismiss();
								

								// Stores the credentials in preferences again and reports the
								// registered state to the CallManager.
								userPrefrence.setPassword(password);
								userPrefrence.setUserName(username);
								getCallManager().setRigister(regStatus);
							}
						} 
					}
				});
			}
		};
		registerReceiver(broadCastReceiver, filter);
	}	



	private void showDialogMessage(final String pTitle,final String pMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StaticMethods.showMessageOk(Code_verificaton.this, pTitle, pMessage, false);
			}
		});
	}

	public static void unRegisterSip() {
		try {
			if(LinphoneManager.getInstance() != null) {
				// The default proxy config is read before the proxy list is cleared, so the saved
				// reference can still be edited below to turn registration off. Any exception in
				// the sequence is only logged.
				LinphoneProxyConfig proxyCfg = LinphoneManager.getLc().getDefaultProxyConfig();
				if(LinphoneManager.getInstance() != null && LinphoneManager.getLc() != null) {
					LinphoneManager.getLc().clearAuthInfos();
					LinphoneManager.getLc().clearProxyConfigs();
				}
				
				
				if(proxyCfg != null) {
					proxyCfg.edit();
					proxyCfg.enableRegister(false);
					proxyCfg.done();
				}
			}
		}catch (Exception e) 
		{
			Log.e(TAG,"Error while un register the sip "+e);
		}
	}

	private void alterMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Code_verificaton.this);
		builder.setTitle("Registration Error").setMessage("Incorrect user name or password!");
		builder.setNegativeButton(getString(R.string.Ok), null);
		builder.show();
	}
	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	public static CallManager getCallManager() {
		return callManager;
	}

	public void setCallManager(CallManager callManager) {
		// Writes the static field through an instance, so the value is shared by every instance
		// and by the static helpers.
		this.callManager = callManager;
	}


}
