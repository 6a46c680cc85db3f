/*
 * A core failure that carries only a message.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): a request the core cannot carry out.
 */
public class LinphoneCoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public LinphoneCoreException(String message) {
		super(message);
	}
}
