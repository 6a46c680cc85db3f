/*
 * Serializable bean for one call-log row; LinphoneManager fills it as a call moves through its
 * states and hands it to CallLogController to save and update.
 */
package com.dalvinix.main.db.model;

import com.dalvinix.main.CallStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the call log. receiveCal is set for an incoming call.
 */
public class CallLogModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Generated by CallLogController; rows are found and updated by this value, not by the numeric
	 * id.
	 */
	private String callId;
	private String number;
	/**
	 * Set when the call is first seen, ringing in or dialing out.
	 */
	private Date dateTime;
	/**
	 * Set on connect; for a call that never connected it equals endTime, so the duration is 0.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Milliseconds from startTime to endTime.
	 */
	private long callDuration;
	/**
	 * As LinphoneManager sets it, an incoming call ends as INCOMMING, ABORT or MISSCALL, and an
	 * outgoing one as OUTGOING or OUTGOING_CONNECTED.
	 */
	private CallStatus callStatus;
	private boolean receiveCal;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public long getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(long callDuration) {
		this.callDuration = callDuration;
	}

	public CallStatus getCallStatus() {
		return callStatus;
	}

	public void setCallStatus(CallStatus callStatus) {
		this.callStatus = callStatus;
	}

	public boolean isReceiveCal() {
		return receiveCal;
	}

	public void setReceiveCal(boolean receiveCal) {
		this.receiveCal = receiveCal;
	}
}
