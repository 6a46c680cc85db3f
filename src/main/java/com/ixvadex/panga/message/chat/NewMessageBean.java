/*
 * Carries a message number and an active flag; MessagesView.onResume opens the compose screen when
 * the bean held by MessageInfo is active, then swaps in an inactive one.
 */
package com.ixvadex.panga.message.chat;

public class NewMessageBean {

	private String messageNumber;
	private boolean isActive=false;
	
	public NewMessageBean() {
	}
	
	public NewMessageBean(String pMessageNumber, boolean isActive) {
		super();
		this.messageNumber = pMessageNumber;
		this.isActive = isActive;
	}

	public String getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(String messageNumber) {
		this.messageNumber = messageNumber;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	
}
