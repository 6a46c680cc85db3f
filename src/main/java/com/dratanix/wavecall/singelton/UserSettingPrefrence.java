/*
 * Persists the user's account, SIP, country-access, currency and toggle settings in the app's
 * default SharedPreferences through one shared instance. getInstance must run first: it points the
 * static mSharedPreferences at the given context's default preferences, replacing the previous
 * reference on every call, and returns the eagerly created instance. Each getter reads its key
 * fresh, refreshes the matching field and returns it. Each setter updates the field and commits
 * the key at once, so the fields only mirror what is stored. All storage goes through four private
 * helpers that catch and log any exception instead of throwing.
 */
package com.dratanix.wavecall.singelton;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class UserSettingPrefrence {
    /**
     * In-memory flag only. Unlike the other properties it is never written to preferences, so it
     * lives only on this object and starts false on a new instance.
     */
    public boolean isOnConfirmationScreen() {
        return isOnConfirmationScreen;
    }

    public void setOnConfirmationScreen(boolean isOnConfirmationScreen) {
        this.isOnConfirmationScreen = isOnConfirmationScreen;
    }

    /**
     * Preference keys. Renaming one leaves values already stored under the old key unread, and the
     * getters then report their defaults.
     */
    private static final String PREF_COUNTRY_CODE = "pref_country_code";
    private static final String PREF_ACCESSCONTRY_CODE = "pref_accesscontry_code";
    private static final String PREF_CONTRY_ACCESSNAME = "pref_contry_accessname";
    private static final String PREF_CONTRY_ACCESSNUMBER = "pref_contry_accessnumber";
    private static final String PREF_CURRENCY_NAME = "pref_currency_name";
    private static final String PREF_CURRENCY_SYMBOL = "pref_currency_symbol";
    private static final String PREF_USERNAME = "pref_useName";
    private static final String PREF_EMAIL = "pref_email";
    private static final String PREF_PHONE_NUMBER = "pref_phone_number";
    private static final String PREF_PASSWORD = "pref_password";
    private static final String PREF_VERIFICATION_CODE = "pref_verificationCode";
    private static final String PREF_SIP_USERNAME = "sip_username";
    private static final String PREF_SIP_PASSWORD = "sip_password";
    private static final String PREF_SIP_SERVER = "sip_server";
    private static final String PREF_SIP_PORT = "sip_port";
    private static final String PREF_LOCAL_CALL_ON = "pref_local_call_on";
    private static final String PREF_DATE_UPDATE = "pref_date_update";
    /**
     * Static and shared by every instance, including ones made with the public constructor. It
     * stays null until getInstance has run once; until then every helper call fails inside its own
     * catch.
     */
    private static SharedPreferences mSharedPreferences;
    private static String TAG = UserSettingPrefrence.class.getCanonicalName();
    /**
     * Created when the class loads. getInstance always returns this same object.
     */
    private static UserSettingPrefrence instance = new UserSettingPrefrence();
    private static final String WIFI_PREF = "wifi_pref";
    /**
     * Cached mirrors of stored values. Getters overwrite them on each read, so assigning them
     * directly has no effect on what callers see.
     */
    private boolean wifiSetting = false;
    private boolean localCallON = false;
    private String userName = "";
    private String email = "";
    private String phoneNumber = "";
    private String password = "";
    private String verificationCode = "";
    private String countryCode = "";
    private String countryAcessContryCode = "";
    private String countryAcessName = "";
    private String countryAcessNumber = "";
    private String sipUserName = "";
    private String sipPassword = "";
    private String sipServer = "";
    private String sipPort = "";
    private String currencyName = "";
    private String currencySymbol = "";
    private String dateUpdateOn = "";
    private boolean isOnConfirmationScreen = false;

    /**
     * Public, so extra instances can exist, but they share the static preferences and read and
     * write the same keys as the singleton.
     */
    public UserSettingPrefrence() {
    }

    /**
     * Must be called before any other method here. Calling it again with another context simply
     * rebinds the shared reference for all instances.
     */
    public static UserSettingPrefrence getInstance(Context pContext) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        return instance;
    }

    public boolean isWifiSetting() {

        // The default false applies only when the key was never written. If preferences are
        // unavailable, the helper also yields false.
        wifiSetting = getBooleanValue(WIFI_PREF, false);

        return wifiSetting;
    }

    public void setWifiSetting(boolean wifiSetting) {
        this.wifiSetting = wifiSetting;
        saveBooleanInPrefrence(WIFI_PREF, wifiSetting);
    }

    /*****************Starts Getter and Setter method for all shared preference values ************************/
    public String getUserName() {

        // Reads storage on every call rather than trusting the cached field, so a value written by
        // another instance or by removePrefrence is seen at once.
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

    public String getVerificationCode() {

        verificationCode = getStringValue(PREF_VERIFICATION_CODE, "");

        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        saveStringInPrefrence(PREF_VERIFICATION_CODE, verificationCode);
    }

    public String getCountryCode() {

        countryCode = getStringValue(PREF_COUNTRY_CODE, "");

        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        saveStringInPrefrence(PREF_COUNTRY_CODE, countryCode);
    }


    public String getSipUserName() {

        sipUserName = getStringValue(PREF_SIP_USERNAME, "");

        return sipUserName;
    }

    public void setSipUserName(String sipUserName) {
        this.sipUserName = sipUserName;
        saveStringInPrefrence(PREF_SIP_USERNAME, sipUserName);
    }

    public String getSipPassword() {

        sipPassword = getStringValue(PREF_SIP_PASSWORD, "");

        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
        saveStringInPrefrence(PREF_SIP_PASSWORD, sipPassword);
    }

    public String getSipServer() {

        sipServer = getStringValue(PREF_SIP_SERVER, "");

        return sipServer;
    }

    public void setSipServer(String sipServer) {
        this.sipServer = sipServer;
        saveStringInPrefrence(PREF_SIP_SERVER, sipServer);
    }

    public String getSipPort() {

        sipPort = getStringValue(PREF_SIP_PORT, "");

        return sipPort;
    }

    public void setSipPort(String sipPort) {
        this.sipPort = sipPort;
        saveStringInPrefrence(PREF_SIP_PORT, sipPort);
    }

    public String getEmail() {

        email = getStringValue(PREF_EMAIL, "");

        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        saveStringInPrefrence(PREF_EMAIL, email);
    }

    public String getPhoneNumber() {

        phoneNumber = getStringValue(PREF_PHONE_NUMBER, "");
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        saveStringInPrefrence(PREF_PHONE_NUMBER, phoneNumber);
    }

    public String getCurrencyName() {

        currencyName = getStringValue(PREF_CURRENCY_NAME, "");
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        saveStringInPrefrence(PREF_CURRENCY_NAME, currencyName);
    }

    public String getCurrencySymbol() {

        currencySymbol = getStringValue(PREF_CURRENCY_SYMBOL, "");
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
        saveStringInPrefrence(PREF_CURRENCY_SYMBOL, currencySymbol);
    }

    public boolean isLocalCallON() {
        localCallON = getBooleanValue(PREF_LOCAL_CALL_ON, false);
        return localCallON;
    }

    public void setLocalCallON(boolean localCallON) {
        this.localCallON = localCallON;
        saveBooleanInPrefrence(PREF_LOCAL_CALL_ON, localCallON);
    }

    public String getCountryAcessContryCode() {
        // Returns the string "-1" until a value has been saved under this key.
        countryAcessContryCode = getStringValue(PREF_ACCESSCONTRY_CODE,"-1");
        return countryAcessContryCode;
    }

    public void setCountryAcessContryCode(String countryAcessContryCode) {
        this.countryAcessContryCode = countryAcessContryCode;
        saveStringInPrefrence(PREF_ACCESSCONTRY_CODE, countryAcessContryCode);
    }

    public String getCountryAcessName() {
        // Before any save this returns the prompt "Please select country". If mSharedPreferences
        // is still null it returns "" instead, because getStringValue falls back to its own empty
        // initial value rather than this default.
        countryAcessName = getStringValue(PREF_CONTRY_ACCESSNAME,"Please select country");
        return countryAcessName;
    }

    public void setCountryAcessName(String countryAcessName) {
        this.countryAcessName = countryAcessName;
        saveStringInPrefrence(PREF_CONTRY_ACCESSNAME, countryAcessName);
    }



    public String getDateUpdateOn() {
        dateUpdateOn = getStringValue(PREF_DATE_UPDATE,"");
        return dateUpdateOn;
    }

    public void setDateUpdateOn(String dateUpdateOn) {
        this.dateUpdateOn = dateUpdateOn;
        saveStringInPrefrence(PREF_DATE_UPDATE, dateUpdateOn);
    }

    public String getCountryAcessNumber() {
        countryAcessNumber = getStringValue(PREF_CONTRY_ACCESSNUMBER,"");
        return countryAcessNumber;
    }

    public void setCountryAcessNumber(String countryAcessNumber) {
        this.countryAcessNumber = countryAcessNumber;
        saveStringInPrefrence(PREF_CONTRY_ACCESSNUMBER, countryAcessNumber);
    }

    /**
     * Resets rather than deletes: each key is overwritten with "" or false, so afterwards getters
     * return those stored values, not their defaults. The access-country code, name and number,
     * the update date and the confirmation flag are left untouched. Each setter commits on its
     * own, giving fourteen separate writes, and each already catches its own storage errors.
     */
    public void removePrefrence() {
        try {
            setCurrencySymbol("");
            setCurrencyName("");
            setPhoneNumber("");
            setEmail("");
            setPassword("");
            setUserName("");
            setSipPort("");
            setCountryCode("");
            setVerificationCode("");
            setSipPassword("");
            setSipServer("");
            setSipUserName("");
            setWifiSetting(false);
            setLocalCallON(false);
        } catch (Exception e) {
            Log.e(TAG, " Error while removing prefrence and error message is =" + e.getMessage());
        }

    }

    private void saveBooleanInPrefrence(String prefName, boolean isActive) {
        SharedPreferences.Editor edito;
        try {
            // commit persists the change synchronously before returning, rather than in the
            // background.
            edito = mSharedPreferences.edit();
            edito.putBoolean(prefName, isActive);
            edito.commit();
        } catch (Exception e) {
            Log.e(TAG, "Erro while saving in booelan setting" + e);
        }
    }

    private boolean getBooleanValue(String prefName, boolean defaultValue) {

        // Any exception, including a ClassCastException when the key holds a non-boolean, yields
        // false whatever defaultValue was passed.
        boolean isActive = false;
        try {
            isActive = mSharedPreferences.getBoolean(prefName, defaultValue);

        } catch (Exception e) {
            Log.e(TAG, "Erro while saving in booelan setting" + e);
        }
        return isActive;
    }

    private void saveStringInPrefrence(String prefName, String pValue) {
        SharedPreferences.Editor edito;
        try {
            edito = mSharedPreferences.edit();
            edito.putString(prefName, pValue);
            edito.commit();
        } catch (Exception e) {
            Log.e(TAG, "Erro while saving in booelan setting" + e);
        }
    }

    private String getStringValue(String prefName, String defaultValue) {

        // Likewise returns "" on any exception, ignoring defaultValue. For example, a key stored
        // as a boolean makes getString throw, and this yields "" instead of the default.
        String value = "";
        try {
            value = mSharedPreferences.getString(prefName, defaultValue);

        } catch (Exception e) {
            Log.e(TAG, "Erro while saving in putString setting" + e);
        }
        return value;
    }
}
