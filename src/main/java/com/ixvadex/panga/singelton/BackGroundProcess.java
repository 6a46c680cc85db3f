/*
 * Fetches the signed-in user's balance off the calling thread and hands it back through a
 * listener. calCulateBalance queues a task on a cached thread pool; the task builds the POST form
 * from the stored user name, and executeRequest sends it through AndroidHTTP. When bytes arrive
 * they are decoded as UTF-8, parsed with Gson into a Balance, written to UserInfo and then passed
 * to the listener. The single eagerly created instance owns the pool, so every call shares it.
 */
package com.ixvadex.panga.singelton;

import com.google.gson.Gson;
import com.ixvadex.panga.MyApplication;
import com.ixvadex.panga.db.model.Balance;
import com.ixvadex.panga.iface.BalanceUpdateListener;
import com.ixvadex.panga.network.AndroidHTTP;
import com.ixvadex.panga.network.AndroidHttpListener;
import com.ixvadex.panga.network.HttpRequestType;
import com.ixvadex.panga.util.Constants;
import com.ixvadex.panga.util.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BackGroundProcess {
	

	private static BackGroundProcess instance = new BackGroundProcess();
	/**
	 * Cached pool: each balance request reuses an idle thread or starts a new one, so overlapping
	 * calls run side by side rather than waiting in a queue.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	
	public static BackGroundProcess getInstance() {
		return instance;
	}
	
	/**
	 * 
	 * @param listener : notified with the new balance once it is received
	 */
	public void calCulateBalance(final BalanceUpdateListener listener){
		
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				executeRequest(100, Constants.UserBalanceURL,getParamsForBalnce(),listener);
			}
		});
		
	}
	
	/**
	 * Wraps the stored user name as a JSON object under the key user and sends it as one form
	 * field named json; after logout the name is an empty string and is still sent.
	 */
	public List<NameValuePair> getParamsForBalnce(){

		String userId = UserSettingPrefrence.getInstance(MyApplication.app).getUserName();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject variable = new JSONObject();
		
		try {
			variable.put("user",String.valueOf(userId));
			nameValuePairs.add(new BasicNameValuePair("json",variable.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameValuePairs;
	}
	
	
	private void executeRequest(final int pRequestId,String pUrl, List<NameValuePair> pNameValuePairs,final BalanceUpdateListener listener) {
		final AndroidHTTP androidHTTP = new AndroidHTTP();
		androidHTTP.setUrl(pUrl);
		androidHTTP.setPostParameters(pNameValuePairs);
		androidHTTP.setHTTPType(HttpRequestType.HTTPPost);
		// On error the connection is only torn down and the listener is never called, so callers
		// get no failure signal.
		androidHTTP.setListener(new AndroidHttpListener() {
			@Override
			public void errorOccured(String pError) {
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}
			}

			@Override
			public void dataRecieved(byte[] data) {
				String value = "";
				try {
					value = new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				showCurenntUserBalance(value,listener);
				if (androidHTTP != null) {
					androidHTTP.killMe();
				}
			}
		});

		androidHTTP.start();

	}

	/**
	 * Does nothing for an empty body; a body Gson cannot map, or one without a response object,
	 * throws inside the try and is only printed, so UserInfo keeps its old balance and the
	 * listener is not called.
	 */
	private void showCurenntUserBalance(String pBalancevalue,BalanceUpdateListener listener) {
 
		Gson gson = new Gson();
		try {
			if (pBalancevalue.length() > 0) {
				Balance currentBalance = null;
				currentBalance = gson.fromJson(pBalancevalue, Balance.class);
				String currentBalanceStr = ""+currentBalance.getResponse().getBalance();
				UserInfo.getInstance().setBalance(currentBalanceStr);
				if(listener!=null){
					listener.balanceCalculation(currentBalanceStr);
				}
				 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
