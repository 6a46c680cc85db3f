/*
 * Activity that registers a user by phone number, using a country picked from a spinner and a
 * server request sent with code 101. In onCreate, two CSV raw resources are read: countrycode
 * fills the spinner and the name and ISO maps, and csv maps dial codes to access numbers. The
 * continue button checks connectivity, then shows a confirmation dialog, and its OK button POSTs
 * the number through execustHttpPostResquest. The reply goes two ways: dataRecieved parses it to
 * open Code_verificaton, and each listener in WaveController's set gets onServerResponse, where
 * SignWaveListener (registered only while resumed) stores user settings in signUpResponse.
 * dialCode is shared state: the spinner writes it, and both the request and the stored settings
 * read it.
 */
package com.ixvadex.panga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvadex.panga.singelton.LocalDataStructure;
import com.dratanix.wavecall.db.AccessNumberController;
import com.dratanix.wavecall.listener.WaveListener;
import com.ixvadex.panga.db.model.ContryInfo;
import com.dratanix.wavecall.model.SignUPResponse;
import com.dratanix.wavecall.model.Status;
import com.dratanix.wavecall.model.WaveCallContry;
import com.dratanix.wavecall.network.AndroidHTTP;
import com.dratanix.wavecall.network.AndroidHttpListener;
import com.dratanix.wavecall.network.HttpRequestType;
import com.dratanix.wavecall.singelton.UserSettingPrefrence;
import com.dratanix.wavecall.singelton.WaveController;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.StaticMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Sign_up_process extends Activity implements AdapterView.OnItemSelectedListener,View.OnClickListener  {

	/**
	 * Static so other screens can read it; it is overwritten with the server's "code" field in
	 * dataRecieved.
	 */
	public static String verificationCode;
	private AccessNumberController accessNumberController;
	/**
	 * Kept as a field so the dialog's button handlers can dismiss it; assigned in
	 * mobileSignUpProcess just before show().
	 */
	AlertDialog alert = null;
	private static final String TAG =Sign_up_process.class.getCanonicalName();
	private Button continuebtnPhone,continuebtnEmailregistration;
	private EditText emailAddressEditText,passwordEditText,confirmPasswordEditText,phoneNumberEditText;
	private Context localContext;
	/**
	 * Taken once when the instance is built; execustHttpPostResquest iterates it to pass every
	 * response and error on.
	 */
	private Set<WaveListener> mListeners = WaveController.getInstance().getListeners();
	private SignWaveListener signWaveListener ;
	/**
	 * Refreshed from the phone field on each continue press and again in getMobileParam; used as
	 * the user name when viaSingup is "Mobile".
	 */
	private String phoneNumberStr = "";
	private String emailAddressStr ="";
	private String passwordStr = "";
	private String confirmPasswordStr = "";
	/**
	 * SIM country ISO, upper-cased so it can match a key in countryIsoMap and preselect the
	 * spinner.
	 */
	private String countryIsoName = "";
	private Handler mHandler = null;
	private MyDialogProgressbar progressDialog = null;
	/**
	 * Country names in CSV order; spinner position i is categories.get(i), which onItemSelected
	 * uses as the countryCodeMap key.
	 */
	private List<String> categories = null;
	private List<WaveCallContry>  waveCallContries = null;
	private Map<String,ContryInfo>  countryCodeMap = null;
	private Map<String,ContryInfo>  countryIsoMap = null;
	/**
	 * Keyed by the first column of the csv resource, which is compared against the dial code with
	 * "+" removed.
	 */
	private Map<String, WaveCallContry> waveCountryCodeMap;
	private WaveController waveController = null;
	/**
	 * Dial code without "+", written by mobileSignUpProcess and getMobileParam; signUpResponse
	 * declares its own local of the same name instead.
	 */
	public static String finalDialCode = null;
	private List<ContryInfo> countryList;
	private TelephonyManager telephoneManager;
	/**
	 * Raw dial code from the countrycode CSV (it may carry "+"); every use strips "+" and spaces
	 * first.
	 */
	private String dialCode = "";
	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points at this
	 * one.
	 */
	public static Activity activity = null;
	/**
	 * Starts as "Email" and switches to "Mobile" once the phone flow starts; it picks the stored
	 * user name and is passed as the "Email" extra.
	 */
	private String viaSingup = "Email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_process);
		setLocalContext(this);
		activity=this;
		mHandler = new Handler();
		accessNumberController = AccessNumberController.getInstance();
		signWaveListener = new SignWaveListener();
		progressDialog= new MyDialogProgressbar(getLocalContext());
		telephoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		countryIsoName = telephoneManager.getSimCountryIso().toUpperCase();
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(this);
		continuebtnPhone = (Button)findViewById(R.id.continuebtn);
		continuebtnPhone.setOnClickListener(this);
		continuebtnEmailregistration = (Button)findViewById(R.id.continuebtn_registration);
		continuebtnEmailregistration.setOnClickListener(this);
		phoneNumberEditText = (EditText)findViewById(R.id.editText1);
		emailAddressEditText = (EditText)findViewById(R.id.email_address);
		passwordEditText = (EditText)findViewById(R.id.password);
		confirmPasswordEditText = (EditText)findViewById(R.id.Confirm_password);
		waveController = WaveController.getInstance();
		// Both CSVs must be loaded before the adapter and the ISO lookup below, because categories
		// and the maps stay null until then.
		readCsvFile();
		readCsvWithAccesssNumberFile();
		spinner.setOnItemSelectedListener(this);
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
		
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);
		
		// Preselects the SIM's country when its ISO is listed, otherwise the first CSV row; an
		// empty countrycode CSV makes categories.get(0) throw.
		if(countryIsoMap.containsKey(countryIsoName)){
			String countryName = countryIsoMap.get(countryIsoName).getCountryName();
			dialCode = countryIsoMap.get(countryIsoName).getDialCode();
			int position = categories.indexOf(countryName);
			spinner.setSelection(position);
		}else{
			String countryName = categories.get(0);
			dialCode = countryCodeMap.get(countryName).getDialCode();
			int position = categories.indexOf(countryName);
			spinner.setSelection(position);
		}
	}

	/**
	 * Splits each line on commas into dial code, name, access number and ISO; a repeated dial code
	 * keeps the last row, and a line with fewer than four fields throws
	 * ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
	 */
	private void readCsvWithAccesssNumberFile(){
			 waveCountryCodeMap = new HashMap<String, WaveCallContry>();
		        InputStream is = getResources().openRawResource(R.raw.csv);
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        String line = "";
		        try {
		            while ((line = reader.readLine()) != null) {
		            	
		            	WaveCallContry country = new WaveCallContry();
		                String[] RowData = line.split(",");
		                String countryCode = RowData[0];
		                String countryName = RowData[1];
		                String countryAcessNumber = RowData[2];
		                String countryISO = RowData[3];
		                country.setCountryCode(countryCode);
		                country.setCountryName(countryName);
		                country.setCountryAcessNumber(countryAcessNumber);
		                country.setCountryIso(countryISO);
		                waveCountryCodeMap.put(countryCode, country);
		            }
		        } catch (IOException ex) {
		            ex.printStackTrace();
		        }finally{
		        	try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
	}
	
	
	/**
	 * Reads name, ISO and dial code per line and fills countryList, both maps and categories in
	 * the same pass. A repeated name still adds two spinner entries, but both resolve to the later
	 * row's dial code.
	 */
	private void readCsvFile(){
		countryCodeMap = new HashMap<String, ContryInfo>();
		countryIsoMap = new HashMap<String, ContryInfo>();
        InputStream is = getResources().openRawResource(R.raw.countrycode);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        countryList =new ArrayList<ContryInfo>();
        categories = new ArrayList<String>();
        try {
            while ((line = reader.readLine()) != null) {
                String[] RowData = line.split(",");
                ContryInfo country = new ContryInfo();
                String countryName = RowData[0];
                country.setCountryName(countryName);
                String countryIso = RowData[1];
                country.setCountryiso(countryIso);
                country.setDialCode(RowData[2]);
                countryList.add(country);
                countryCodeMap.put(countryName, country);
                countryIsoMap.put(countryIso, country);
                categories.add(countryName);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }finally{
        	try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// SignWaveListener is registered only while this screen is in the foreground, so a reply
		// arriving while paused never reaches signUpResponse.
		waveController.addListener(signWaveListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		waveController.removeListener(signWaveListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress window from outliving the activity.
		if(progressDialog!=null) { progressDialog.dismiss(); progressDialog = null; }
		if(activity==this) activity = null;
	}
	
	/**
	 * Handles only request code 101; other codes fall through to the empty base behaviour.
	 */
	private class SignWaveListener extends  WaveListener{

		@Override
		public void onError(final String errorMsg, int pRequest) {
			super.onError(errorMsg, pRequest);
			if(pRequest == 101){
				// The error text is posted through mHandler, which was created on the main thread
				// in onCreate, so the dialog is built there whatever thread reports the error.
				dissmissedDialog();
				mHandler.post(new Runnable() {
					public void run() {
						StaticMethods.showMessageOk(getLocalContext(), getString(R.string.error_str), getString(R.string.singup_process_fail)+"\n"+errorMsg, false);
					}
				});
			}
		}
		
		@Override
		public void onServerResponse(String pResponse, int pRequest) {
			super.onServerResponse(pResponse, pRequest);
			// 101 is the sign-up request code
			if(pRequest == 101){
				signUpResponse(pResponse);
			}
			
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes categories, which holds the adapter's items in the same order; for
		// example, selecting row 0 sets dialCode to the dial code of the first CSV row.
		String countryName = categories.get(position);
		ContryInfo contryInfo = countryCodeMap.get(countryName);
		dialCode = contryInfo.getDialCode();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onClick(View v) {
		// Only the phone button does anything, and only when connectivity is reported; the
		// registration button's case is empty.
		switch (v.getId()) {
		case R.id.continuebtn:
			if(StaticMethods.checkInternetConnection(getLocalContext()) ){
				mobileSignUpProcess();
			}else{
				StaticMethods.showMessageOk(getLocalContext(), getString(R.string.NO_INTERNET_CONNECTIVITY_HEAD),
						getString(R.string.NO_INTERNET_CONNECTIVITY), false);
			}
			
			break;
			
		case R.id.continuebtn_registration:
			break;
			
			
		}
	}

	/**
	 * Parses the reply with Gson and stores the user's settings. A missing status or response
	 * field throws, which lands in the generic failure message, and finally always posts the
	 * progress dismissal.
	 */
	private void signUpResponse(String pValue){
		Gson gson = new  Gson();
		try {
			final SignUPResponse upWrapper = gson.fromJson(pValue, SignUPResponse.class);
			final Status status = upWrapper.getStatus();
			// Status "200" and "400" both take the storing path; any other code shows the server's
			// message.
			if(status.getCode().equalsIgnoreCase("200") || status.getCode().equalsIgnoreCase("400")){
				UserSettingPrefrence userSettingPrefrence = UserSettingPrefrence.getInstance(getLocalContext());
				userSettingPrefrence.setVerificationCode(upWrapper.getResponse().getVerificationCode());
				
				// For example, dialCode "+44 " gives "44", the form used as the key into
				// waveCountryCodeMap below.
				String finalDialCode  = dialCode.replace("+", "").trim();
				String userName;
				if(viaSingup.equals("Mobile")){
					userName=phoneNumberStr;
				}else{
					userName=emailAddressStr;
				}
				userSettingPrefrence.setUserName(userName);
				
				userSettingPrefrence.setEmail(emailAddressStr);
				userSettingPrefrence.setPhoneNumber(phoneNumberStr);
				userSettingPrefrence.setCountryCode(finalDialCode);
				
				// When the dial code is listed, its single access number is stored in
				// LocalDataStructure, the controller and preferences. Otherwise, stored records
				// are deleted and the access country code is set to "-1".
				if(waveCountryCodeMap.containsKey(finalDialCode)){
					WaveCallContry callContry = waveCountryCodeMap.get(finalDialCode);
					List<String> accessNumber = new ArrayList<String>();
					accessNumber.add(callContry.getCountryAcessNumber());
					LocalDataStructure.getInstance().setAccessNumberList(accessNumber);
					userSettingPrefrence.setCountryAcessContryCode(finalDialCode);
					userSettingPrefrence.setCountryAcessNumber(callContry.getCountryAcessNumber());
					UserSettingPrefrence.getInstance(MyApplication.app).setLocalCallON(true);
					if(accessNumberController!=null){
						accessNumberController.saveAccessNumber(accessNumber);
					}
					userSettingPrefrence.setCountryAcessName(callContry.getCountryName());
				}else{
					if(accessNumberController!=null){
						accessNumberController.deleteAllRecords();
					}
					LocalDataStructure.getInstance().setAccessNumberList(null);
					userSettingPrefrence.setCountryAcessContryCode("-1");
				
					userSettingPrefrence.setCountryAcessName("Please select country");
				}
				
			}else{
				mHandler.post(new Runnable() {
					String msge;
					public void run() {
							msge = getString(R.string.singup_process_fail)+"\n"+upWrapper.getStatus().getMessage();
							StaticMethods.showMessageOk(getLocalContext(), getString(R.string.error_str), msge, false);					
					}
				});
			}
		} catch(Exception e1){
			Log.e(TAG, "");
			mHandler.post(new Runnable() {
				String msge;
				public void run() {
						msge = getString(R.string.singup_process_fail);
						StaticMethods.showMessageOk(getLocalContext(), getString(R.string.error_str), msge, false);					
				}
			});
		}finally{
			dissmissedDialog();
		}
	}	
	
	
/**
 * Builds one form field "json" holding countryCode ("+" followed by the stripped code) and phone.
 * It runs when OK is pressed, so it reads the field and dialCode at that moment; if an exception
 * occurs, the list is returned empty.
 */
public List<NameValuePair> getMobileParam(){
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	JSONObject mobileJson = new JSONObject();
	try{
		UserSettingPrefrence userSettingPrefrence = UserSettingPrefrence.getInstance(getLocalContext());
		 finalDialCode  = dialCode.replace("+", "").trim();
		 mobileJson.put("countryCode", "+"+finalDialCode);
		 
		 phoneNumberStr = phoneNumberEditText.getText().toString().trim();
		 mobileJson.put("phone", phoneNumberStr);
		 userSettingPrefrence.setPhoneNumber(phoneNumberStr);
		 
		nameValuePairs.add(new BasicNameValuePair("json", mobileJson.toString()));
	}catch(Exception e){
		Log.e(TAG, "");
	}
	return nameValuePairs;
}


/**
 * Rejects an empty number; otherwise shows a confirmation such as "+(44)" followed by the number,
 * and only the OK button sends the request.
 */
private void mobileSignUpProcess(){
	
	try{
		phoneNumberStr = phoneNumberEditText.getText().toString().trim();
		if(phoneNumberStr.length()<1){
			StaticMethods.showMessageOk(getLocalContext(), getString(R.string.error_str), getString(R.string.please_enter_mobile_number), false);
		}else {
			
			 finalDialCode = dialCode.replace("+", "").trim();
			String phoneToDisplay="+("+finalDialCode+")"+phoneNumberStr;
			// Set before the dialog opens, so pressing Edit leaves the flow marked as "Mobile".
			viaSingup="Mobile";
			TextView title = new TextView(this);
			 title.setText("Mobile Number Verification");
			 title.setGravity(Gravity.CENTER);
			 title.setTextSize(22);
			 title.setTypeface(null, Typeface.BOLD);
			 	 		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(title);
		
		
		// Not cancelable, so only the Edit or Ok buttons close the dialog.
		builder.setMessage("Is your number correct \n"+phoneToDisplay+"\nAn sms with your activation code will be sent to this number\nUse activation code from sms to activate your account")
		       .setCancelable(false)
		       .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   alert.dismiss();
		           }
		       })
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		          	 alert.dismiss();
		        	   showProgressDialog();
		        	 // 101 is the request code that SignWaveListener checks for.
		        	 execustHttpPostResquest("https://registration-service.example/services/registration.php", getMobileParam(), 101, getBaseContext());
		           }
		       });
		 // The message view can only be looked up after show(), which is why it is centred after
		 // this call.
		 alert= builder.create();
		alert.show();
		((TextView)alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
		
	
		
	}
	}catch (Exception e) {
		Log.e(TAG, "Error while mobile singup  process and erorr message= " + e.getMessage());
	}
	
	
}


/**
 * Packs email and password into the same single "json" form field layout that getMobileParam uses.
 */
public List<NameValuePair> getEmailParam(){
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	JSONObject emailJson = new JSONObject();
	try{
		 emailJson.put("email", emailAddressStr);
		 emailJson.put("password", passwordStr);
		 nameValuePairs.add(new BasicNameValuePair("json", emailJson.toString()));
	}catch(Exception e){
		Log.e(TAG, "");
	}
	return nameValuePairs;
}


/**
 * Posted to the main thread; the isShowing check prevents a second show when it is already
 * visible.
 */
private void showProgressDialog(){
	mHandler.post(new Runnable() {
		public void run() {
			if(progressDialog!=null ){
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
			}
		}
	});
}


/**
 * Posted for the same reason; dismissal happens only if the dialog is still showing.
 */
private void dissmissedDialog(){
	mHandler.post(new Runnable() {
		public void run() {
			if(progressDialog!=null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}
	});
}

	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}
	/**
	 * Configures an HTTPS POST on a new AndroidHTTP and starts it. Both callbacks first notify
	 * every listener in mListeners with processCode, then call killMe on the request.
	 */
	public void execustHttpPostResquest(String pUrl,List<NameValuePair> pNameValuePairs,final int processCode,Context context){
		final AndroidHTTP androidHTTP = new AndroidHTTP(context);
		androidHTTP.setUrl(pUrl);
		androidHTTP.setPostParameters(pNameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPSPost);
		androidHTTP.setListener(new AndroidHttpListener() {
			@Override
			public void errorOccured(String pError) {
				Log.e("Resopnse error: ", "" + pError);
				Iterator<WaveListener> listenerIterator = mListeners.iterator();
				while (listenerIterator.hasNext()) {
					WaveListener waveListener = listenerIterator.next();
					waveListener.onError(pError, processCode);
				}
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}

			}

			@Override
			public void dataRecieved(byte[] data) {

				// The bytes are decoded with the platform default charset.
				final String value = new String(data);
				// This posted parse runs apart from the listener loop below, so the jump to the
				// verification screen does not depend on signUpResponse succeeding.
				mHandler.post(new Runnable() {
					public void run() {
								try {
									JSONObject jobj=new JSONObject(value);
									JSONObject response = jobj.getJSONObject("response");
									// The value is ignored, but a missing "message" key throws
									// JSONException and skips the navigation.
									response.getString("message");
									String showCode=response.getString("show");
									verificationCode=response.getString("code");
									 Intent i = new Intent(Sign_up_process.this,Code_verificaton.class);
									
									i.putExtra("Email", viaSingup);
									i.putExtra("showCode", showCode);
									i.putExtra("code", verificationCode);
									startActivity(i);
									// finish() removes this screen, so Back from verification does
									// not return here.
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
					}
				});
				Iterator<WaveListener> listenerIterator = mListeners.iterator();
				while (listenerIterator.hasNext()) {
					WaveListener waveListener = listenerIterator.next();
					waveListener.onServerResponse(value, processCode);
				}
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}

			}
		});
		androidHTTP.start();
	}

	
}
