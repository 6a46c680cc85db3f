package com.dalvinix.main.listener;

import com.dalvinix.main.db.model.MessageModel;

/**
 * The two save callbacks carry the stored row id along with the parsed message model.
 */
public interface ChatMessagesListener {

	public void messageReceivedAndSaved(long id, MessageModel messageModel);
	
	public void messageSendAndSaved(long id, MessageModel messageModel);
	
	public void updateMessageStatus(MessageModel messageModel);
}
