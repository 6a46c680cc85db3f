/*
 * An AsyncTask that uploads one bitmap as a JPEG part, plus optional text fields, in a multipart
 * POST and hands the reply to a delegate. The caller assigns mDelegate and then executes with the
 * URL first, followed by name/value pairs. doInBackground builds the entity, sends it on the
 * client from Applications, records the HTTP status and returns the body or an error JSON string.
 * onPostExecute then passes the request code, that string and the status to the delegate on the
 * main thread.
 */
package com.ixvadex.panga.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvadex.panga.util.Applications;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RequestTaskWithMultiPart extends AsyncTask<String, RequestTaskDelegate, String> {

	private Bitmap bitmap = null;
	
	private String imageName = "";
	
	/**
	 * Form field name of the image part; imageName is the file name sent with it.
	 */
	private String imageTag = "";
	
	private Context context = null;
	
	private int mRequestCode = 0;
	
	/**
	 * Written in doInBackground and read in onPostExecute, which runs after it.
	 */
	private int statusCode= 0;
	
    /**
     * The request code is echoed back unchanged, so one delegate can tell several uploads apart.
     */
    public RequestTaskWithMultiPart(int pRequestCode,Bitmap bitmap,String imageName, String imageTag, Context context) {
    	this.bitmap = bitmap;
    	this.imageName = imageName;
    	this.imageTag = imageTag;    	
        setContext(context);
        this.mRequestCode = pRequestCode;
    }     

    protected void onProgressUpdate(String sResponse) {

    }

    /**
     * params is [url, name1, value1, name2, value2, ...]; for example {url, "id", "7"} adds one
     * text part id=7.
     */
    protected String doInBackground(String... params) {
        String mJSONString;

        try {
        	System.out.println("Params[o]"+params[0]);
            HttpClient httpClient = Applications.getmHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(params[0]);
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);            

            // Image failures, such as a null bitmap, are caught here, so the request still goes
            // out without the image part.
            try {
            	ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Maximum JPEG quality, so the uploaded size grows with the bitmap's detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); //Convert bitmap to byte array
                byte[] data = bos.toByteArray();
                entity.addPart(imageTag, new ByteArrayBody(data,"image/jpeg", imageName));
                System.out.println("Image :::::::" + data.toString());
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Remaining params are name/value pairs sent as text parts
            if(params.length > 1)
            {
            	  // Steps two at a time so i names a field and i+1 holds its value; a null or
            	  // empty name skips that pair.
            	  for (int i = 1; i < params.length; i+=2) {
                  	if (params[i] != null && !params[i].equalsIgnoreCase("")) {
                  		System.out.println("i) : "+i+"  i+1) : "+(i+1));
                  		Log.i(params[i], "::" +params[i+1] );
                          entity.addPart(params[i], new StringBody(params[i + 1],
                                  "text/plain", Charset.forName("UTF-8")));
                      }
                  }
            }
            
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity httpEntity = response.getEntity();
            // HttpClient returns normally for error statuses such as 404 or 500, so those bodies
            // come back as ordinary results with their status recorded.
            statusCode = response.getStatusLine().getStatusCode(); 
            mJSONString = EntityUtils.toString(httpEntity, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        	// Every exception yields {"error":["message"]}, and statusCode stays at its last value,
        	// 0 if no response arrived.
        	mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";
            e.printStackTrace();
        } catch (MalformedURLException e) {
        	mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";
            e.printStackTrace();
        } catch (IOException e) {
        	mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";
            e.printStackTrace();
        } catch (IllegalStateException e) {
        	mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";
            e.printStackTrace();
        }catch (NullPointerException e) {
        	mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";
            e.printStackTrace();
        }
        catch (Exception e) {
        	mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";
            e.printStackTrace();
        }
        return mJSONString;
    }

    /**
     * Runs on the main thread. If mDelegate was never assigned, the call throws and is only
     * logged, so it must be set before execute.
     */
    @Override
    protected void onPostExecute(String mJSONString) {
        super.onPostExecute(mJSONString);
        System.out.println("Response :"+mJSONString);
        try {
        	
        	mDelegate.RequestResult(mRequestCode, mJSONString, statusCode);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Assigned by the caller; receives the three-argument RequestResult once per task.
	 */
	public RequestTaskDelegate mDelegate=null;	
}
