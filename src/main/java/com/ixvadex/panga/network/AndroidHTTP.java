/*
 * Single-use worker thread. A caller sets the URL, method, parameters and listener, then starts
 * it, and run reads those fields only once. Run builds either a GET carrying the parameters as a
 * query string or a POST carrying them as a UTF-8 form body. It executes the request through the
 * shared client and calls the listener on this worker thread.
 */
package com.ixvadex.panga.network;

import com.ixvadex.panga.util.Applications;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

/**
 * Runs one request on its own thread through the shared HttpClient. The body's bytes go to
 * dataRecieved; an exception or a status outside 2xx goes to errorOccured. After killMe no
 * callback is made.
 */
public class AndroidHTTP extends Thread implements IHttpApi {

	private String mUrl = null;
	private List<NameValuePair> mPostParameters = new ArrayList<NameValuePair>();
	private HttpRequestType mHttpType = HttpRequestType.HTTPGet;
	private AndroidHttpListener mListener = null;
	/**
	 * Volatile so that killMe, called from another thread, sees the request run created and can
	 * abort it.
	 */
	private volatile HttpRequestBase mRequest = null;
	private volatile boolean mKilled = false;

	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	public void setPostParameters(List<NameValuePair> pPostParameters) {
		mPostParameters = pPostParameters;
	}

	public void setHTTPType(HttpRequestType pHttpType) {
		mHttpType = pHttpType;
	}

	public void setListener(AndroidHttpListener pListener) {
		mListener = pListener;
	}

	/**
	 * Aborts the request if it is still running; the listener hears nothing more.
	 */
	public void killMe() {
		mKilled = true;
		if (mRequest != null) {
			// Abort makes the running execute throw; run's catch then sees mKilled and stays
			// silent.
			mRequest.abort();
		}
	}

	@Override
	public void run() {
		byte[] data;
		try {
			if (mHttpType == HttpRequestType.HTTPPost) {
				mRequest = createHttpPost(mUrl, mPostParameters);
			} else {
				// For example, parameters a=1 and b=x y format as "a=1&b=x+y" and are appended
				// after a "?"; an empty list leaves the URL bare.
				mRequest = createHttpGet(mUrl, URLEncodedUtils.format(mPostParameters, "UTF-8"));
			}
			data = doHttpRequest(mRequest).getBytes("UTF-8");
		} catch (Exception e) {
			if (!mKilled) {
				// String.valueOf turns a null exception message into the text "null" rather than
				// passing null on.
				mListener.errorOccured(String.valueOf(e.getMessage()));
			}
			return;
		}
		if (!mKilled) {
			mListener.dataRecieved(data);
		}
	}

	@Override
	public HttpGet createHttpGet(String mServerUrl, String mGetParam) {
		return new HttpGet(mGetParam == null || mGetParam.length() == 0 ? mServerUrl : mServerUrl + "?" + mGetParam);
	}

	@Override
	public HttpPost createHttpPost(String mServerUrl, List<NameValuePair> nameValuePairs) {
		HttpPost httpPost = new HttpPost(mServerUrl);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, Charset.forName("UTF-8")));
		return httpPost;
	}

	@Override
	public String doHttpRequest(HttpRequestBase pHttpRequestBase)
			throws IllegalArgumentException, ConnectException, IOException {
		HttpResponse response = Applications.getmHttpClient().execute(pHttpRequestBase);
		// The body is read in full before the status check, so the entity is consumed on the error
		// path too.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		int statusCode = response.getStatusLine().getStatusCode();
		// Only 200 to 299 pass; a 404 with reason Not Found becomes the error "HTTP 404 Not
		// Found".
		if (statusCode < 200 || statusCode >= 300) {
			throw new IOException("HTTP " + statusCode + " " + response.getStatusLine().getReasonPhrase());
		}
		return body;
	}
}
