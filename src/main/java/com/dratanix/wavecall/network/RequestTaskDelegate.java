/*
 * Callback contract for request tasks. Implementers receive the request code given to the task,
 * the response as raw text or parsed JSON, and the HTTP status. RequestTaskWithMultiPart calls
 * only the three-argument RequestResult, passing either the raw body or its own generated error
 * JSON.
 */
package com.dratanix.wavecall.network;

import org.json.JSONObject;

/**
 * A new interface which can be implemented to listen to any responses received
 * after an attempt to execute a request task
 */
public interface RequestTaskDelegate {

    /**
     * Process of an http Response.
     *
     * @param requestCode  Value of Request Task
     * @param sResponse    String response
     * @param aStatusCode  HTTP Status Code
     **/
    public void RequestResult(int requestCode, String sResponse, int aStatusCode);

    /**
     * Post-execution tasks to perform with the JSON response
     *
     * @param success     if transaction execution successful then TRUE otherwise FALSE
     * @param requestCode request code for transaction
     * @param mJSONObject JSON object containing the JSON response
     * @param errorMesgAtServer error message returned by server
     * @param aStatusCode HTTP Status Code
     */
    public void RequestResult(boolean success, int requestCode, Object object, JSONObject mJSONObject, String errorMesgAtServer, int aStatusCode);

    /**
     * Variant that reports the outcome as a success flag plus the response held as a string.
     */
    public void RequestResponse(boolean success, int requestCode, String myStringObject, int aStatusCode);
}
