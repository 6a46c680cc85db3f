/*
 * Holds call and SIP session state in memory as one eagerly created instance shared through
 * getInstance. Every accessor just reads or writes a field, with no validation, persistence or
 * synchronization, so values last only as long as the process and callers must set them before
 * reading.
 */
package com.ixvadex.panga.singelton;

import com.ixvadex.panga.contact.util.ImageLoader;
import com.ixvadex.panga.iface.LoginListener;

public class CallManager {
	private static CallManager instance = new CallManager();
	/**
	 * Starts as null while the other strings start empty, so readers of getCallNumber must check
	 * for null before use.
	 */
	private String callNumber = null;
	/**
	 * Plain flag set from outside; nothing here changes it on its own, so it reflects only the
	 * last value a caller stored.
	 */
	private boolean isRigister = false; 
	private String userName = "";
	/**
	 * Kept only in this object, apart from the copy UserSettingPrefrence persists; nothing here
	 * keeps the two in step.
	 */
	private String password = "";
	private String domain = "";
	private String lastDialNumber = "";
	private boolean setNumber = false;
	/**
	 * Both references stay null until a caller sets them, and a later set replaces the earlier one
	 * without notice.
	 */
	private LoginListener loginListener;
	private ImageLoader imageLoader;

	public static CallManager getInstance() {
		return instance;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	/**
	 * @return the isRigister
	 */
	public boolean isRigister() {
		return isRigister;
	}

	/**
	 * @param isRigister the isRigister to set
	 */
	public void setRigister(boolean isRigister) {
		this.isRigister = isRigister;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return the lastDialNumber
	 */
	public String getLastDialNumber() {
		return lastDialNumber;
	}

	/**
	 * @param lastDialNumber the lastDialNumber to set
	 */
	public void setLastDialNumber(String lastDialNumber) {
		this.lastDialNumber = lastDialNumber;
	}

	/**
	 * @return the loginListener
	 */
	public LoginListener getLoginListener() {
		return loginListener;
	}

	/**
	 * @param loginListener the loginListener to set
	 */
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * @return the imageLoader
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * @param imageLoader the imageLoader to set
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * @return the setNumber
	 */
	public boolean isSetNumber() {
		return setNumber;
	}

	/**
	 * @param setNumber the setNumber to set
	 */
	public void setSetNumber(boolean setNumber) {
		this.setNumber = setNumber;
	}

}
