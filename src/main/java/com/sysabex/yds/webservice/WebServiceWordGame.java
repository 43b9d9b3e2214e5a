/*
 * Posts one form field "p" to a fixed URL in the background and passes the raw outcome to success,
 * which callers override. callWebService sets isActive and calls execute. doInBackground runs off
 * the UI thread with a 10 second connect timeout, sends the UTF-8 form body and returns the
 * response text, or null on any exception. Unlike the other two clients, onPostExecute does not
 * check for an error marker, so error bodies reach success as they are.
 */
package com.sysabex.yds.webservice;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebServiceWordGame extends AsyncTask<String, Void, String> {

    private static final String TAG = "WebService";
    String postData;
    String url;
    /**
     * Cleared in onPostExecute, but the task still cannot run again: a second execute throws
     * IllegalStateException, which callWebService catches and prints.
     */
    boolean isActive = false;

    public WebServiceWordGame(String url) {
        this.url = url;
    }

    public void callWebService(String data
    ) {

        try {
            Log.e(TAG, "callWebService: " + url);
            if (isActive == false) {
                postData = data;
                isActive = true;
                execute(url);
            } else {
                System.out.println("-----------------service busy------------------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... url) {

        HttpParams httpParameters = new BasicHttpParams();
        // Limits only how long connecting may take, in milliseconds.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        try {
            HttpPost httppost = new HttpPost(url[0]);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("p", postData));
            // Responses with status 300 and above make this handler throw, so they reach success
            // as null.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            String responseBody = httpclient.execute(httppost, responseHandler);
            return responseBody;

        } catch (HttpHostConnectException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shuts the client down whether the request succeeded or threw, because each task
            // builds its own client.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        isActive = false;
        try {
            // Passes the result through unchanged: null means a network or HTTP failure, and any
            // other text, an error body included, is passed on as it is.
            success(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the body or null on the UI thread; the default just logs it.
     */
    public void success(String result) {

        Log.e(TAG, "success: " + result);

    }

}
