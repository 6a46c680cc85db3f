/*
 * Chooses whether a request is sent as an HTTP GET or POST.
 */
package com.ixvadex.panga.network;

public enum HttpRequestType {

	HTTPGet,HTTPPost
}
