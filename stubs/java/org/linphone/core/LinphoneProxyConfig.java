/*
 * The real proxy config has many more methods.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): a SIP account. Changes made between
 * edit() and done() take effect at done().
 */
public interface LinphoneProxyConfig {

	String getUserName();

	void edit();

	void enableRegister(boolean enable);

	void done();

	boolean isRegistered();
}
