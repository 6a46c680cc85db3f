/*
 * Holds fewer address members than Linphone's.
 */
package org.linphone.core;

/**
 * Stand-in for the Linphone library (see LinphoneCore): the address of the far end.
 */
public interface LinphoneAddress {

	String getDisplayName();

	String getUserName();
}
