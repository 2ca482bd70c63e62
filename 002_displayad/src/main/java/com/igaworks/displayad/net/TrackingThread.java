/*
 * Each instance sends one request from run, on its own thread and with a new DefaultHttpClient.
 * requestType only labels the failure log line. Any exception, including a timeout, ends in that
 * log line, and nothing reaches the NetController that started the thread.
 */
package com.igaworks.displayad.net;

import com.igaworks.displayad.common.AdLogger;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * POSTs qrstr=payload to a tracking URL; the answer is not read by anyone.
 */
class TrackingThread extends Thread {
	final NetController owner;
	private final int requestType;
	private final String url;
	private final String qrParam;

	TrackingThread(NetController owner, int requestType, String url, String qrParam) {
		this.owner = owner;
		this.requestType = requestType;
		this.url = url;
		this.qrParam = qrParam;
	}

	@Override
	public void run() {
		try {
			AdLogger.log("TrackingThread", "url = " + this.url, 3, false);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			// Both the connect wait and the socket read wait are capped at 3000 ms, so a stalled
			// server ends the thread after about 3 seconds per phase.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			HttpPost httpPost = new HttpPost(this.url);
			ArrayList formParams = new ArrayList();
			formParams.add(new BasicNameValuePair("qrstr", this.qrParam));
			// Sends the platform's http.agent system property as the user agent.
			httpclient.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
			httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The entity is consumed so the connection's resources are released, even though its
			// content is thrown away.
			if (httpEntity != null) {
				httpEntity.consumeContent();
			}
		} catch (Exception e) {
			AdLogger.log("TrackingThread", "request type " + this.requestType + " failed: " + e, 1, false);
		}
	}
}
