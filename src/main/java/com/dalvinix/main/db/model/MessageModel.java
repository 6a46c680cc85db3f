/*
 * Plain bean for one SIP chat message; it holds values only and checks none of them.
 */
package com.dalvinix.main.db.model;

import java.util.Date;

/**
 * One row of the SIP message table. Direction 0 is sent and 1 received; status is a
 * LinphoneChatMessage.State.toInt() value.
 */
public class MessageModel {

	private long id;
	/**
	 * Sender and recipient as the caller gives them; nothing here checks them against direction.
	 */
	private String from;
	private String to;
	private String messageText;
	/**
	 * Stays null until set; no default time is filled in.
	 */
	private Date time;
	private int direction;
	private int read;
	private int status;
	private String messageUser;
	/**
	 * The getter returns the stored array itself, so a caller's changes to it show in the model.
	 */
	private byte[] messageImage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessageUser() {
		return messageUser;
	}

	public void setMessageUser(String messageUser) {
		this.messageUser = messageUser;
	}

	public byte[] getMessageImage() {
		return messageImage;
	}

	public void setMessageImage(byte[] messageImage) {
		this.messageImage = messageImage;
	}
}
