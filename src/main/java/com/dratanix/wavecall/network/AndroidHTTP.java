/*
 * Bridges this package's request type and listener onto the panga request thread it extends, so
 * wavecall screens reuse that implementation.
 */
package com.dratanix.wavecall.network;

import android.content.Context;

/**
 * The wavecall screens' request thread: the panga one, taking this package's request types and
 * listener. The HTTPS types run as their HTTP twins, since the URL carries the scheme.
 */
public class AndroidHTTP extends com.ixvadex.panga.network.AndroidHTTP implements IHttpApi {

	public AndroidHTTP(Context pContext) {
	}

	public void setHTTPType(HttpRequestType pHttpType) {
		// Maps by constant name, e.g. a name HTTPS_GET would become HTTP_GET; a name with no panga
		// match makes valueOf throw IllegalArgumentException.
		setHTTPType(com.ixvadex.panga.network.HttpRequestType.valueOf(pHttpType.name().replace("HTTPS", "HTTP")));
	}

	public void setListener(final AndroidHttpListener pListener) {
		setListener(new com.ixvadex.panga.network.AndroidHttpListener() {
			@Override
			public void dataRecieved(byte[] data) {
				pListener.dataRecieved(data);
			}

			@Override
			public void errorOccured(String pError) {
				pListener.errorOccured(pError);
			}
		});
	}
}
