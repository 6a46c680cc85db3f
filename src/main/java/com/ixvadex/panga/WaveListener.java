/*
 * Base callback class whose three hooks do nothing until a subclass overrides them.
 */
package com.ixvadex.panga;

public class WaveListener {

	public void onServerResponse(String pResponse,int pRequest){
		
	}
	
	public void onUserBalanceInfo(String pBalance){
		
	}
	
	public void onError(String errorMsg,int pRequest){
		
	}
	

}
