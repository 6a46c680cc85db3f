package com.ixvadex.panga.message.chat;

import com.ixvadex.panga.database.Message;

/**
 * Interface is used for messages ...
 * */
public interface MessageListener {
	
	/**
	 * Called when a conversation row is tapped. The contact's name may be null when no contact
	 * matched.
	 */
	public void messageSelected( Message pMessage, ContactBean pContactBean );

}
