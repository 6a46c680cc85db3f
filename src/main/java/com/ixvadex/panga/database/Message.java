/*
 * Plain data holder for one chat message. Every field is set and read through its own getter and
 * setter with no checks. Strings stay null and ints stay 0 until a caller sets them, and nothing
 * ties the fields to each other.
 */
package com.ixvadex.panga.database;

/**
 * One row of TABLE_MESSAGES in chat.db: a chat message sent through the web service.
 */
public class Message {

	/**
	 * Numeric row id, which reads 0 until setId is called.
	 */
	private int id;
	private String msgTxt;
	private String msgFrom;
	private String msgTo;
	/**
	 * 0 is sent; any other value is delivered.
	 */
	private int msgStatus;
	private String msgIdentifier;
	/**
	 * The time is kept as text, so its format is whatever the code filling this object wrote.
	 */
	private String msgTime;
	private String senderName;
	private String contactId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgTxt() {
		return msgTxt;
	}

	public void setMsgTxt(String msgTxt) {
		this.msgTxt = msgTxt;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getMsgTo() {
		return msgTo;
	}

	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getMsgIdentifier() {
		return msgIdentifier;
	}

	public void setMsgIdentifier(String msgIdentifier) {
		this.msgIdentifier = msgIdentifier;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
