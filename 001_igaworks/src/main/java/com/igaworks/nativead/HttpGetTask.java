/*
 * Runs one HTTP GET in the background and reports the result to a NativeAdCallback on the UI
 * thread. doInBackground stores the body in responseBody and marks timeouts in timedOut, and
 * onPostExecute then reads both. The controller supplies the logger and the timeout. Request types
 * 0 and 2 get a success or failure callback, while type 1 gets none.
 */
package com.igaworks.nativead;

import android.os.AsyncTask;

import com.igaworks.displayad.common.AdResponseParser;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class HttpGetTask extends AsyncTask<String, Void, Void>
{
	private final String tag = "GetHttpTask";
	/**
	 * Starts empty, so any failure in doInBackground leaves a zero-length body, which
	 * onPostExecute treats as a failure.
	 */
	private String responseBody = "";
	private String url = "";
	private int requestType;

	private NativeAdCallback callback;
	/**
	 * Set only by the two timeout catches. It picks error code 5000 over 200 when the body is
	 * empty.
	 */
	private boolean timedOut;
	final NativeAdNetController controller;

	HttpGetTask(NativeAdNetController controller, int requestType, String url, NativeAdCallback callback)
	{
		this.controller = controller;
		this.requestType = requestType;
		this.url = url;
		this.callback = callback;
		timedOut = false;
	}

	@Override
	protected Void doInBackground(String... params) {

		try {
			HttpGet get = new HttpGet(url);
			controller.logger.log(tag, "url = "+url, 3, false);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams(); //파라메터 설정

			// The same controller timeout, in milliseconds, bounds both the connect and each wait
			// for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, controller.timeout); //연결 타임아웃 설정(단위는 밀리세컨드)
			HttpConnectionParams.setSoTimeout(httpParams, controller.timeout); // 전송 연결 타임아웃 설정(단위는 밀리세컨드)
			client.getParams().setParameter("http.useragent", System.getProperty("http.agent"));

			HttpResponse response = client.execute(get);

			HttpEntity entity = response.getEntity();
			responseBody = EntityUtils.toString(entity);
			entity.consumeContent();

		} catch (SocketTimeoutException e) {
			timedOut = true;
		} catch (ConnectTimeoutException e) {
			timedOut = true;
		} catch (Exception e) {
			// Other failures leave timedOut false, so an empty body then reports code 200, not
			// 5000.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		// Only ad and meta requests (types 0 and 2) report back through the callback
		switch (requestType) {
		case 0:
		case 2:
			int errorCode;
			try {

				controller.logger.log(tag, "httpResponseString = "+responseBody, 3, false);
				if (responseBody == null || responseBody.length() <= 0) {

					if (timedOut == true) {

						callback.nativeAdFailedCallback(new IgawNativeAdErrorCode(
								5000));

					} else {

						callback.nativeAdFailedCallback(new IgawNativeAdErrorCode(
								200));
					}

				} else {
					// When parseResult finds no fill, the error code is read from the same body.
					boolean hasFill = AdResponseParser.parseResult(responseBody);

					if (hasFill == true) {
						callback.nativeAdSucceededCallback(responseBody);
					} else {
						errorCode = AdResponseParser.parseResultCode(responseBody);
						callback.nativeAdFailedCallback(new IgawNativeAdErrorCode(
								errorCode));
					}
				}

			} catch (Exception e) {
				// Exceptions thrown inside the callbacks also land here, so a failing success
				// callback is followed by a failure callback with code 200.
				callback.nativeAdFailedCallback(new IgawNativeAdErrorCode(
						200));
			}
			break;

		// Requests made through requestNativeAdByUrl use type 1, so their response is ignored.
		case 1:			
			break;
		}
	}


}
