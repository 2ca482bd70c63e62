/*
 * Sends one tracking POST for an AdRequestDispatcher. On a worker thread it posts qrParam as a
 * UTF-8, URL-encoded form field named qrstr to the given address and reads the reply into
 * response. onPostExecute calls deliverResult, whose body is empty, so nothing from this task
 * reaches the dispatcher's listeners.
 */
package com.igaworks.displayad.cache;

import android.os.AsyncTask;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 Http Post Task
*/
class HttpPostTask extends AsyncTask {
    private final String tag = "PostHttpTask";
    final AdRequestDispatcher dispatcher;
    private String url = "";
    private String qrParam = "";
    private String response = "";
    private int requestType;

    HttpPostTask(AdRequestDispatcher owner, int requestType, String requestUrl, String param) {
        super();
        this.dispatcher = owner;
        this.requestType = requestType;
        this.url = requestUrl;
        this.qrParam = param;
    }

    /**
     * Both timeouts are 3000 ms. A null entity leaves response empty. When an entity exists,
     * consumeContent runs in finally, so the connection is released even if reading fails.
     * Timeouts are dropped silently and other exceptions are printed.
     */
    protected Void fetch(String... urls) {
        try {
            this.dispatcher.logger.log("PostHttpTask", "url = " + this.url, 3, false);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParameters = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
            HttpPost httpPost = new HttpPost(this.url);
            ArrayList formParams = new ArrayList();
            // The whole parameter travels in this single field, and UrlEncodedFormEntity escapes
            // it.
            formParams.add(new BasicNameValuePair("qrstr", this.qrParam));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
            httpclient.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
            httpPost.setEntity(urlEncodedFormEntity);
            HttpResponse httpResponse = httpclient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                try {
                    this.response = EntityUtils.toString(httpEntity);
                } finally {
                    httpEntity.consumeContent();
                }
            }
        } catch (SocketTimeoutException e) {
        } catch (ConnectTimeoutException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void deliverResult(Void result) {
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        deliverResult((Void) result);
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... params) {
        return fetch((String[]) params);
    }
}
