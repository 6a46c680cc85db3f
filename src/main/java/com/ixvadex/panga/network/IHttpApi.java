/*
 * Contract for building Apache GET and POST requests from a URL plus a query string or form pairs,
 * and for executing one and returning its body as a string.
 */
package com.ixvadex.panga.network;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface IHttpApi {
	public HttpGet createHttpGet(String mServerUrl, String mGetParam);

	public HttpPost createHttpPost(String mServerUrl,
			List<NameValuePair> nameValuePairs);
	
	public String doHttpRequest(HttpRequestBase pHttpRequestBase)
			throws IllegalArgumentException, ConnectException, IOException;
}
