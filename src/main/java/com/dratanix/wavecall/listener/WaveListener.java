/*
 * Callback base class whose empty methods subclasses override as needed.
 */
package com.dratanix.wavecall.listener;

public class WaveListener {

	public void onServerResponse(String pResponse,int pRequestType){

	}


	public void onUserBalanceInfo(String pUserBalanceInfo){

	}

	public void onError(String pError,int pRequestType){

	}
}
