/*
 * Callbacks that pass SIP message models around: one newly received message, one message to save,
 * and the full list loaded for an account.
 */
package com.ixvadex.panga.iface;

import com.ixvadex.panga.db.model.SipMessageModel;

import java.util.List;

public interface MessagingBackGroundListener {
	
	void receiveNewMsg(SipMessageModel pSipMessages);
	
	void saveSipMessage(SipMessageModel pSipMessage);
	
	void loadAllSipMsgAgainstAccount(List<SipMessageModel> pSipMsgList);
	

}
