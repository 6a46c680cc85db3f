/*
 * Callback pair for receiving raw response bytes or an error message.
 */
package com.dratanix.wavecall.network;

public interface AndroidHttpListener {

    void dataRecieved(byte[] data);

    void errorOccured(String error);

}
