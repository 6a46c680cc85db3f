/*
 * Contract for an HTTP helper that builds GET requests with a parameter string or POST requests
 * with form pairs, then executes any request and returns its body as text.
 */
package com.dratanix.wavecall.network;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface IHttpApi {

    public String doHttpRequest(HttpRequestBase pRequestBase) throws IllegalArgumentException, ConnectException, IOException;

    public HttpGet createHttpGet(String url, String pParam);

    public HttpPost createHttpPost(String url, List<NameValuePair> pParam);
}
