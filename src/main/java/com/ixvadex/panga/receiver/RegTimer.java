/*
 * A TimerTask that, on each run, registers the account with the credentials held in CallManager
 * while LinphoneService is ready and CallManager reports no registration. It cancels itself on the
 * first run where either condition fails, and it runs on the Timer's background thread.
 */
package com.ixvadex.panga.receiver;

import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.Constants;
import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneService;

import java.util.TimerTask;

import org.linphone.core.LinphoneCoreException;

class RegTimer extends TimerTask{

	@Override
	public void run() {
		if(LinphoneService.isReady() && !CallManager.getInstance().isRigister()){
			try {
				LinphoneManager.getInstance().initAccount(CallManager.getInstance().getUserName(),
						CallManager.getInstance().getPassword(), Constants.SIP_DOMAIN, "5060", "", true);
			} catch (LinphoneCoreException e) {
				e.printStackTrace();
			}
		}else{
			this.cancel();
		}
		
	}


}
