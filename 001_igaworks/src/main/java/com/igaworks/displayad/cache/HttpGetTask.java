/*
 * Runs one GET request for an AdRequestDispatcher. On a worker thread it completes the address and
 * fetches the body as a string, and on the main thread it hands that string to the listener the
 * dispatcher holds for the request type. The response field carries the result between the two
 * steps, and AsyncTask guarantees doInBackground finishes before onPostExecute reads it. A failed
 * request leaves the response empty but does not stop delivery.
 */
package com.igaworks.displayad.cache;

import android.os.AsyncTask;

import com.igaworks.displayad.controller.AdRequestParams;
import com.igaworks.displayad.controller.AdSpotManager;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.util.IgawBase64;

import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 Http Get Task
*/
class HttpGetTask extends AsyncTask {
    private final String tag = "GetHttpTask";
    private String spotKey = "";
    final AdRequestDispatcher dispatcher;
    private String url = "";
    private String adNetworkName = "";
    /**
     * Stays empty when the request times out or fails, and the empty string is still delivered.
     */
    private String response = "";
    private int requestType;

    HttpGetTask(AdRequestDispatcher owner, int requestType, String requestUrl, String adNetworkName, String spotKey) {
        super();
        this.dispatcher = owner;
        this.requestType = requestType;
        this.url = requestUrl;
        this.adNetworkName = adNetworkName;
        this.spotKey = spotKey;
    }

    /**
     * Runs on the worker thread. Types 1 and 2 build the query with the ad network name and type 3
     * with an empty name, while types 4 and 5 use the counted builder with flags true and false.
     * Each query is Base64-encoded and appended to the address. Any other type, such as 6, appends
     * nothing, so the address is used as given. Both timeouts are 3000 ms. Timeouts are dropped
     * silently and other exceptions are only printed.
     */
    protected Void fetch(String... urls) {
        try {
            AdSpotManager adSpotManager = AdSpotManager.initialize(this.dispatcher.context, false);
            AdRequestParams requestParams = adSpotManager.getParams();
            this.url = String.valueOf(this.url) + (this.requestType == 3 ? IgawBase64.encodeString(requestParams.buildRequestUrl(this.dispatcher.context, "", this.spotKey, true)) : (this.requestType == 1 || this.requestType == 2) ? IgawBase64.encodeString(requestParams.buildRequestUrl(this.dispatcher.context, this.adNetworkName, this.spotKey, true)) : this.requestType == 4 ? IgawBase64.encodeString(requestParams.buildCountedRequestUrl(this.dispatcher.context, "", this.spotKey, true)) : this.requestType == 5 ? IgawBase64.encodeString(requestParams.buildCountedRequestUrl(this.dispatcher.context, "", this.spotKey, false)) : "");
            this.dispatcher.logger.log("GetHttpTask", "url = " + this.url, 3, false);
            HttpGet httpGet = new HttpGet(this.url);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParameters = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
            // Sends the platform's http.agent system property as the User-Agent header.
            httpclient.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
            HttpResponse httpResponse = httpclient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            this.response = EntityUtils.toString(httpEntity);
            httpEntity.consumeContent();
        } catch (SocketTimeoutException e) {
        } catch (ConnectTimeoutException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread and delivers only types below 6, so a type 6 listener is never
     * called here and stays registered until evicted or replaced. The matching listener is called
     * once and then removed, so it must be registered again for the next response of that type.
     */
    protected void deliverResult(Void result) {
        if (this.requestType < 6 && this.dispatcher.listeners != null) {
            NetResponseListener listener = (NetResponseListener) this.dispatcher.listeners.get(this.requestType);
            if (listener == null) {
                // no listener for this request type: hand the response to every registered listener
                Iterator keys = this.dispatcher.listeners.keySet().iterator();
                // Broadcast entries are not removed, and every listener receives this task's type.
                // Receivers must therefore filter on the type argument.
                while (keys.hasNext()) {
                    ((NetResponseListener) this.dispatcher.listeners.get(keys.next())).onNetResponseListener(this.requestType, this.response, this.spotKey, false);
                }
                return;
            }
            this.dispatcher.logger.log("GetHttpTask", "httpResponseString = " + this.response, 3, false);
            listener.onNetResponseListener(this.requestType, this.response, this.spotKey, false);
            this.dispatcher.listeners.remove(Integer.valueOf(this.requestType));
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        deliverResult((Void) result);
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... params) {
        // AsyncTask passes the String array given to execute as the varargs array, so this cast
        // holds.
        return fetch((String[]) params);
    }
}
