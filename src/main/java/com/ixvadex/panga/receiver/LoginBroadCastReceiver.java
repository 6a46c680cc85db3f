/*
 * Receives a broadcast carrying a "regStatus" boolean extra, hands that status to the shared
 * CallManager and then, if a login listener is set on the CallManager, passes it on through
 * isSipRegister. Exceptions raised along the way, including one from an intent with no extras, are
 * caught and logged.
 */
package com.ixvadex.panga.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.Constants;
import com.dalvinix.main.LinphoneManager;

import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class LoginBroadCastReceiver extends BroadcastReceiver{

	private String TAG=LoginBroadCastReceiver.class.getCanonicalName();
	private CallManager mCallManager=null;
	
	private UserSettingPrefrence mUserPrefrence=null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try{
			
			mCallManager=CallManager.getInstance();
			mUserPrefrence=UserSettingPrefrence.getInstance(context);
			// getBoolean yields false when the key is absent, so a broadcast without this extra
			// counts as not registered; a null extras bundle throws instead and ends in the catch
			// below, before CallManager is touched.
			boolean regStatus=intent.getExtras().getBoolean("regStatus");
			mCallManager.setRigister(regStatus);
			
			if(regStatus){
				Log.i("","");
			}
			// The status is stored before the listener is called, in that order on every broadcast
			// that has extras; with no listener set, only the stored status changes.
			if(mCallManager.getLoginListener()!=null){
				
				mCallManager.getLoginListener().isSipRegister(regStatus);
				
			}
			
			
		}catch(Exception e){
			
			Log.e(TAG,"Error in login broadcast receiver "+e.getMessage());
			
		}
		
	}
	
	private void unRegisterSip() {
		try {
	        
			LinphoneProxyConfig proxyCfg = null;
	        
	        if(LinphoneManager.getInstance()!=null){
	        	proxyCfg=	LinphoneManager.getLc().getDefaultProxyConfig();
		        if (proxyCfg != null) {
		            proxyCfg.edit();
		            proxyCfg.enableRegister(false);
		            proxyCfg.done();
		        }
	        }
	        
            
        } catch (Exception e) {
        	
        		Log.e(TAG,"Error while un register the sip "+e);
        }
    }
    private void sipRegistration(Context pContext) {
		try {
			
			String userName=mCallManager.getUserName();
			String userPassword=mCallManager.getPassword();
			LinphoneManager.getInstance().initAccount(mUserPrefrence.getUserName(),mUserPrefrence.getPassword(), Constants.SIP_DOMAIN, "5060", "", true);
		} catch (LinphoneCoreException e) {
			Log.e("", "Error occure while login with linephone"+e);
		}
	}

	
}
