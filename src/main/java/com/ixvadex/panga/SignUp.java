/*
 * Collects a name, phone number and email, posts them as one JSON string to the registration
 * service, and shows the server's reply. Post builds and starts an AndroidHTTP request. Its
 * listener callbacks hand results to mHandler, so toasts and dialogs appear on the main thread.
 * Confirming the reply dialog returns the user to the login screen and closes this one.
 */
package com.ixvadex.panga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvadex.panga.network.AndroidHTTP;
import com.ixvadex.panga.network.AndroidHttpListener;
import com.ixvadex.panga.network.HttpRequestType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends Activity
{
	EditText name,phone,email;
	Button submit;
	String n,p,e;

	private AndroidHTTP androidHTTP;
	/**
	 * Created in onCreate on the main thread so the listener callbacks can post UI work to it
	 * whichever thread they run on.
	 */
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		name=(EditText)findViewById(R.id.name);
		phone=(EditText)findViewById(R.id.phone);
		email=(EditText)findViewById(R.id.email);
		submit=(Button)findViewById(R.id.submit_one);
		 mHandler = new Handler();
		submit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Post();
			}	
		});


	}
	/**
	 * A new AndroidHTTP object is built on every tap, so pressing submit twice sends two separate
	 * requests. The fields are trimmed and packed into a JSON object, which is sent as the single
	 * form parameter "json"; for example, a name typed as " Ann " is sent as "Ann".
	 */
	public void Post()
	{
		androidHTTP=new AndroidHTTP();
		androidHTTP.setUrl("https://panga.example/services/register.php");
		androidHTTP.setHTTPType(HttpRequestType.HTTPPost);
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		JSONObject signUpJson = new JSONObject();
		try{
			signUpJson.put("name",name.getText().toString().trim());
			signUpJson.put("phone", phone.getText().toString().trim());
			signUpJson.put("email", email.getText().toString().trim());

			nameValuePairs.add(new BasicNameValuePair("json",signUpJson.toString()));
			Log.e("values", signUpJson.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		androidHTTP.setPostParameters(nameValuePairs);
		androidHTTP.setListener(new AndroidHttpListener() {

			@Override
			public void errorOccured(final String pError) {
				Log.e("Eresponse : ",pError);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(SignUp.this, "SignUp Error: "+pError, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void dataRecieved(byte[] data) 
			{
				// Decoded with the platform default charset.
				final String value = new String(data);			
				mHandler.post(new Runnable() {
					

					@Override
					public void run() 
					{	
						try {
							JSONObject object = new JSONObject(value);
							// Expects {"status":{"message":...}}. Any other shape lands in the
							// catch, which shows the parse error as a sign-up error.
							JSONObject status = object.getJSONObject("status");
							String msg = status.getString("message");
							Log.e("response : ",msg);
							AlertDialog.Builder builder = new AlertDialog.Builder(SignUp.this);
							// Not cancelable, so the user must tap Ok, which opens the login
							// screen and finishes this activity.
							builder.setMessage(msg)
							       .setCancelable(false)
							       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							        	   Intent i=new Intent(SignUp.this,LoginActivity.class);
								           	startActivity(i);
								           	finish();
							           }
							       });
							AlertDialog alert = builder.create();
							alert.show();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SignUp.this, "SignUp Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
						}
						
					}
				});
			}
		});
        androidHTTP.start();
	}


}
