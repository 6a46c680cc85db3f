/*
 * Plain data holder with no checks or behaviour of its own. Strings read back as null and ints as
 * 0 until their setters are called.
 */
package com.ixvadex.panga.database;

/**
 * One row of TABLE_CHATMSG in chat.db, as DataSource reads and writes it.
 */
public class MessagesBean {

	private int id;
	private String message;
	private int messageType;
	private String name;
	private String number;
	/**
	 * Read state is kept as an int whose meaning comes from whoever writes the row; a new object
	 * starts at 0.
	 */
	private int readOrUnRead;
	/**
	 * Date and time are kept as text, in whatever format the writer chose.
	 */
	private String dateTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getReadOrUnRead() {
		return readOrUnRead;
	}

	public void setReadOrUnRead(int readOrUnRead) {
		this.readOrUnRead = readOrUnRead;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
