/*
 * Lazily builds one pooled HttpClient for the whole process, so every AndroidHTTP thread goes
 * through the same client and connection pool. Its route planner swaps in an override host on each
 * request.
 */
package com.ixvadex.panga.util;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Holds the one HttpClient that every web-service request shares. When the Java system property
 * "panga.server" is set (e.g. http://127.0.0.1:8089), each request goes to that server instead of
 * the scheme and host of its URL; path and query stay. Without it the URL is used as written.
 */
public class Applications {

	private static HttpClient mHttpClient = null;

	public static synchronized HttpClient getmHttpClient() {
		if (mHttpClient == null) {
			// A pooling connection manager lets several request threads use the one client at
			// once.
			DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
			client.setRoutePlanner(new DefaultHttpRoutePlanner(client.getConnectionManager().getSchemeRegistry()) {
				@Override
				public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException {
					// The property is read on every routing decision, so setting or clearing it
					// takes effect without rebuilding the client.
					String server = System.getProperty("panga.server");
					// HttpHost.create parses the scheme, host and port from the property value.
					return super.determineRoute(server != null ? HttpHost.create(server) : target, request, context);
				}
			});
			mHttpClient = client;
		}
		return mHttpClient;
	}
}
