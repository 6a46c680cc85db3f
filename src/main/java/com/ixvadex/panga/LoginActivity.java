/*
 * Drives SIP sign-in with the credentials held in Code_verificaton. The login button checks
 * connectivity, shows a progress dialog and asks the Linphone manager to set up the account. A
 * broadcast receiver then waits for a "reg.Status" result. The isFirst flag links the two halves,
 * so only the first conclusive result after a login attempt opens the home screen or shows a
 * wrong-credentials alert. The Handler made in onCreate carries work back to the main thread, and
 * a static helper can tear the SIP account down again.
 */
package com.ixvadex.panga;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.Constants;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.StaticMethods;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneService;

import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class LoginActivity extends FragmentActivity implements View.OnClickListener{
	private static String TAG = LoginActivity.class.getCanonicalName();
	private Context localContext;
	private Button loginbtn = null;
	private Button signup=null;
	/**
	 * True only between a login attempt and the first registration result the receiver acts on; it
	 * stops later broadcasts from reopening the home screen or the error alert.
	 */
	private boolean isFirst = false;
	/**
	 * Registered in onResume while still null and unregistered in onDestroy, so one receiver stays
	 * registered across pause and resume.
	 */
	private BroadcastReceiver broadCastReceiver;
	private UserSettingPrefrence userPrefrence = null;
	private MyDialogProgressbar progressbar = null;

	private CallManager callManager;
	/**
	 * Created in onCreate on the main thread, so every Runnable posted to it runs on the UI
	 * thread, where dialogs and activity changes must happen.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handler = new Handler();
		setLocalContext(this);
		setCallManager(CallManager.getInstance());
		initializeUI();
	}

	private void initializeUI() {
		try {
			// Starting a service that is already running only delivers another start request to
			// it.
			Intent intent = new Intent(LoginActivity.this, LinphoneService.class);
			startService(intent);
			progressbar = new MyDialogProgressbar(getLocalContext());
			userPrefrence = UserSettingPrefrence.getInstance(getLocalContext());
			loginbtn = (Button) findViewById(R.id.loginbtn);
			signup=(Button)findViewById(R.id.signupbtn);
			signup.setOnClickListener(this);
			loginbtn.setOnClickListener(this);
		} catch (Exception e) {
			Log.e(TAG, " Error while initialize UI compoments and error message is= "
							+ e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Error onResume ");
		// The null guard keeps a later resume from registering a second receiver, which would
		// handle each broadcast twice.
		if (broadCastReceiver == null) {
			registerBroadCastReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbtn:
						// Without a network the SIP request is never made and the user only sees
						// the no-connectivity dialog.
						if (StaticMethods.checkInternetConnection(this)) {
							loginProcess();
						} else {
							showDialogMessage(
									getString(R.string.NO_INTERNET_CONNECTIVITY_HEAD),getString(R.string.NO_INTERNET_CONNECTIVITY));				
						}		
					break;
		case R.id.signupbtn:
			// The login screen is not finished, so it stays in the back stack under sign-up.
			Intent i=new Intent(this,SignUp.class);
			startActivity(i);
			
		default:
			break;
		}

	}

	private void loginProcess() {
			// The progress dialog is shown first and is dismissed when the receiver hears that
			// registration is confirmed or refused, or when the account can't be set up.
			showingDialog();
			sipRegistration();
	}

	/**
	 * Copies the credentials into the call manager, arms isFirst, then asks Linphone to create the
	 * account for SIP_DOMAIN. The outcome arrives later through the "reg.Status" broadcast; only a
	 * LinphoneCoreException thrown right away is handled here, by dismissing the progress dialog
	 * and showing its message.
	 */
	public void sipRegistration() {
		try {
            getCallManager().setPassword(Code_verificaton.password);
            getCallManager().setUserName(Code_verificaton.username);
            getCallManager().setDomain(Constants.SIP_DOMAIN);
			// Set before initAccount, so a status broadcast fired during account setup is already
			// accepted by the receiver.
			isFirst=true;
            LinphoneManager.getInstance().initAccount(Code_verificaton.username,Code_verificaton.password,Constants.SIP_DOMAIN,"5060", "",true,true,true);
		} catch (final LinphoneCoreException e) {
			Log.e("", "Error occure while login with linephone" + e);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (progressbar.isShowing()) {
						progressbar.dismiss();
					}
					showDialogMessage(getString(R.string.error_str), e.getMessage());
				}
			});
		}
	}

	private void showingDialog() {
		// Posted through the handler so it also works when called from a non-UI thread; the
		// isShowing check avoids showing the dialog twice.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!progressbar.isShowing()) {
					progressbar.show();
				}
			}
		});
	}

	private void registerBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("reg.Status");
		broadCastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Read on the receiver's side and captured as final so the posted Runnable can use
				// it.
				final boolean regStatus = intent.getExtras().getBoolean("regStatus");
				LoginActivity.this.handler.post(new Runnable() {

					@Override
					public void run() {
						// Success also needs the default proxy to report itself registered. If the
						// broadcast says true but the proxy does not yet, nothing happens and
						// isFirst stays true, so a later broadcast can still complete the login.
						if (regStatus == true && isFirst && isSipRegistered()) {
							isFirst = false;
							if (progressbar.isShowing()) {
								progressbar.dismiss();
							}
							// Credentials reach the preferences only after a confirmed
							// registration, so a refused attempt leaves the saved values as they
							// were.
							userPrefrence.setPassword(Code_verificaton.password);
							userPrefrence.setUserName(Code_verificaton.username);
							getCallManager().setRigister(regStatus);
							Intent intent = new Intent(getLocalContext(),HomeActivity.class);
							startActivity(intent);
							finish();
							finish();
						} else if (!regStatus && isFirst) {
							isFirst = false;
							if (progressbar.isShowing()) {
								progressbar.dismiss();
							}
							alterMessage();
						}
					}
				});
			}
		};
		registerReceiver(broadCastReceiver, filter);

	}

	/**
	 * Returns false for a missing manager, core or default proxy and for any exception, so callers
	 * can treat false as not registered.
	 */
	private boolean isSipRegistered() {
		try {
			if (LinphoneManager.getInstance() == null || LinphoneManager.getLc() == null) {
				return false;
			}
			LinphoneProxyConfig proxyCfg = LinphoneManager.getLc().getDefaultProxyConfig();
			return proxyCfg != null && proxyCfg.isRegistered();
		} catch (Exception e) {
			Log.e(TAG, "Error while checking sip registration " + e);
			return false;
		}
	}

	/**
	 * Wraps the dialog in runOnUiThread so the broadcast, handler and exception paths can all call
	 * it.
	 */
	private void showDialogMessage(final String pTitle, final String pMessage) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				StaticMethods.showMessageOk(LoginActivity.this,
						pTitle, pMessage, false);
			}
		});
	}

	/**
	 * Static, so it can be called without a LoginActivity instance. The default proxy is fetched
	 * before the configs are cleared, so the old reference is still there to turn registration off
	 * through edit, enableRegister(false) and done. Any exception is only logged.
	 */
	public static void unRegisterSip() {
		try {
			if (LinphoneManager.getInstance() != null) {
				LinphoneProxyConfig proxyCfg = LinphoneManager.getLc().getDefaultProxyConfig();
				if (LinphoneManager.getInstance() != null && LinphoneManager.getLc() != null) {
					LinphoneManager.getLc().clearAuthInfos();
					LinphoneManager.getLc().clearProxyConfigs();
				}

				if (proxyCfg != null) {
					proxyCfg.edit();
					proxyCfg.enableRegister(false);
					proxyCfg.done();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while un register the sip " + e);
		}
	}

	/**
	 * The text is fixed, since the receiver calls this only for a false registration status.
	 */
	private void alterMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Registration Error");
		builder.setMessage("Incorrect user name or password!");

		// Add the buttons
		builder.setNegativeButton(getString(R.string.Ok),
				null);

		// Create and show the AlertDialog
		builder.show();
	}

	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	public CallManager getCallManager() {
		return callManager;
	}

	public void setCallManager(CallManager callManager) {
		this.callManager = callManager;
	}

	


}
