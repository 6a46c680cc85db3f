/*
 * Persists Wi-Fi, user name and password settings in the app's default SharedPreferences.
 * getInstance rebinds the shared preferences handle from the given context on every call, so it
 * must run before any getter or setter is used. Getters read the stored value each time and cache
 * it in a field; setters cache it and then write with commit, which saves synchronously.
 */
package com.ixvadex.panga.singelton;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class UserSettingPrefrence {
	private static UserSettingPrefrence instance = new UserSettingPrefrence();
	/**
	 * Static and replaced on each getInstance call; until the first call it is null, and the
	 * helpers below then log the failure instead of throwing.
	 */
	private static SharedPreferences mSharedPreferences;

	private static String TAG = UserSettingPrefrence.class.getCanonicalName();
	private static final String WIFI_PREF = "wifi_pref";
	private static final String PREF_USERNAME = "pref_useName";
	private static final String PREF_PASSWORD = "pref_password";
	
	
	private boolean wifiSetting = false;
	private String userName ="";
	private String password = "";

	public static UserSettingPrefrence getInstance(Context pContext) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
		return instance;
	}

	
	

	public boolean isWifiSetting() {
		wifiSetting = getBooleanValue(WIFI_PREF, false);
		return wifiSetting;
	}




	public void setWifiSetting(boolean wifiSetting) {
		this.wifiSetting = wifiSetting;
		saveBooleanInPrefrence(WIFI_PREF,wifiSetting);
	}




	public String getUserName() {
		userName = getStringValue(PREF_USERNAME, "");
		return userName;
	}




	public void setUserName(String userName) {
		this.userName = userName;
		saveStringInPrefrence(PREF_USERNAME, userName);
	}




	public String getPassword() {
		password = getStringValue(PREF_PASSWORD, "");
		return password;
	}




	public void setPassword(String password) {
		this.password = password;
		saveStringInPrefrence(PREF_PASSWORD, password);
	}
	
	
	/**
	 * Overwrites both keys with empty strings rather than removing them; getUserName then returns
	 * an empty string, and the Wi-Fi setting is left as it was.
	 */
	public void logoutUser(){
		setUserName("");
		setPassword("");
	}




	private void saveBooleanInPrefrence(String prefName, boolean isActive) {
		try {
			SharedPreferences.Editor edito = mSharedPreferences.edit();
			edito.putBoolean(prefName, isActive);
			edito.commit();
		} catch (Exception e) {
			Log.e(TAG, "Erro while saving in booelan setting" + e);
		}
	}
	
	
	/**
	 * Returns false on failure even when the caller asked for a true default.
	 */
	private  boolean getBooleanValue(String prefName,boolean defaultValue){
		boolean value = false;
		try {
			value =  mSharedPreferences.getBoolean(prefName, defaultValue);
		} catch (Exception e) {
			Log.e(TAG, "Erro while saving in booelan setting"+e);
		}
		return value;
	}
	
	
	private void saveStringInPrefrence(String prefName,String pValue){
		try {
			SharedPreferences.Editor edito = mSharedPreferences.edit();
			edito.putString(prefName, pValue);
			edito.commit();
		} catch (Exception e) {
			Log.e(TAG, "Erro while saving in booelan setting"+e);
		}
	}
	
	/**
	 * Returns an empty string on failure, whatever default was passed.
	 */
	private  String getStringValue(String prefName,String defaultValue){
		String value = "";
		try {
			value =  mSharedPreferences.getString(prefName, defaultValue);
		} catch (Exception e) {
			Log.e(TAG, "Erro while saving in putString setting"+e);
		}
		return value;
	}
}
