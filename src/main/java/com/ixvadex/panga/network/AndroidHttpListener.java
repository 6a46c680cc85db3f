/*
 * Callbacks for one request: raw response bytes on success, or an error message.
 */
package com.ixvadex.panga.network;

public interface AndroidHttpListener {

	public void dataRecieved(byte [] data);
	public void errorOccured(String pError);
}
