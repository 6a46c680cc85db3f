/*
 * Outcome callbacks for request tasks, each echoing the caller's request code with a status code;
 * the multipart upload uses the string form.
 */
package com.ixvadex.panga.network;

import org.json.JSONObject;

public interface RequestTaskDelegate {
	public void RequestResponse(boolean pFlagKey, int pRequestCode,
			String pMessage, int pStatuscode);
	public void RequestResult(boolean pFlagKey, int pRequestCode,
			Object pObject, JSONObject pJsonObjectErrors, String pMessage, int pStatuscode);
	public void RequestResult(int pRequestCode, String pJSONString, int pStatusCode);
}
