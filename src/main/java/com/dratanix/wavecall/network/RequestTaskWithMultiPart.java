/*
 * Uploads one bitmap plus optional text fields as a multipart POST on a background thread, then
 * hands the reply to a RequestTaskDelegate on the UI thread. The constructor stores the image, its
 * part name, its file name and a request code. The caller then runs execute with the URL first and
 * name/value pairs after it. doInBackground sends the request through the shared client from
 * Applications, records the HTTP status, and returns the body, or a small JSON error object if
 * anything throws. onPostExecute forwards that string, the request code and the status to
 * mDelegate.
 */
package com.dratanix.wavecall.network;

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

    /**
     * The caller must set this before execute. If it is left null, the callback throws,
     * onPostExecute catches and prints the exception, and no result is delivered.
     */
    public RequestTaskDelegate mDelegate;
    private Context context;
    private Bitmap bitmap = null;
    private String imageName = "", imageTag = "";
    private int mRequestCode = 0;
    /**
     * Written on the background thread and read in onPostExecute. It stays 0 when the request
     * fails before any response arrives, so a 0 paired with an error JSON means no server reply
     * was received.
     */
    private int statusCode = 0;

    public RequestTaskWithMultiPart(int requestCode, Bitmap bitmap, String imageName, String imageTag, Context aContext) {

        this.bitmap = bitmap;

        this.imageName = imageName;

        this.imageTag = imageTag;

        this.setContext(aContext);

        this.mRequestCode = requestCode;

    }

    @Override

    protected String doInBackground(String... params) {

        String mJSONString;

        try {

            System.out.println("Params[o]" + params[0]);

            HttpClient httpClient = Applications.getmHttpClient();

            HttpContext localContext = new BasicHttpContext();

            HttpPost httpPost = new HttpPost(params[0]);

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            try {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Quality 100 encodes the JPEG at maximum quality. If encoding throws, for example
                // on a null bitmap, the exception is printed and the POST still goes out without
                // the image part.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                byte[] data = bos.toByteArray();

                entity.addPart(imageTag, new ByteArrayBody(data, "image/jpeg", imageName));

                System.out.println("Image :::::::" + data.toString());

            } catch (Exception e) {

                e.printStackTrace();

            }

            // remaining params are name/value pairs sent as text parts
            if (params.length > 1) {

                // Parameters after the URL are read as name, value pairs: execute(url, "id", "7")
                // adds a text part id=7. A null or empty name is skipped together with its value.
                // A trailing name with no value indexes past the array and ends in the error
                // branch below.
                for (int i = 1; i < params.length; i = i + 2) {

                    if (params[i] != null && !params[i].equalsIgnoreCase("")) {

                        System.out.println("i) : " + i + "  i+1) : " + (i + 1));

                        Log.i(params[i], "::" + params[i + 1]);

                        entity.addPart(params[i], new StringBody(params[i + 1], "text/plain", Charset.forName("UTF-8")));

                    }

                }

            }

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost, localContext);

            HttpEntity httpEntity = response.getEntity();

            statusCode = response.getStatusLine().getStatusCode();

            mJSONString = EntityUtils.toString(httpEntity, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            // Each failure becomes JSON of the form {"error":["message"]}, with the message quoted
            // and escaped. Its key matches StaticStrings.JSONString_Error_Tag.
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


        } catch (NullPointerException e) {

            mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";

            e.printStackTrace();

        } catch (Exception e) {

            mJSONString = "{\"error\":[" + JSONObject.quote(e.getLocalizedMessage()) + "]}";

            e.printStackTrace();

        }

        return mJSONString;

    }

    protected void onProgressUpdate(String sResponse) {

    }

    @Override

    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        String mJSONString = result;

        System.out.println("Response :" + mJSONString);

        try {

            mDelegate.RequestResult(mRequestCode, mJSONString, statusCode);

        } catch (Exception e) {

            e.printStackTrace();

        }


    }


    public Context getContext() {

        return context;

    }


    public void setContext(Context context) {

        this.context = context;

    }

}
