/*
 * Runs one ad-server GET request on its own thread and hands the outcome back to the main thread.
 * The constructor captures the listener currently registered in the owning NetController for the
 * request type. run() builds the final URL from the request type, fetches the body through
 * NetController.openFollowingRedirects, and records either the body text or a timeout flag in
 * fields. A ResponseDispatcher posted to the main looper reads those fields once run() has
 * finished.
 */
package com.igaworks.displayad.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.spot.AdRequestBuilder;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.util.IgawBase64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class HttpRequestThread extends Thread {
	final NetController owner;

	private final String logTag = "GetHttpThread";

	String url = "";
	String spotKey = "";
	int reqType;
	boolean isTimeOut;
	/**
	 * Stays empty when the request fails or no stream comes back, so listeners receive an empty
	 * string, not null.
	 */
	String httpResponseString = "";
	// The listener registered for reqType when this request was made; a later request of the same
	// type may register another.
	final NetResponseListener listener;
	private String qrstr = "";

	HttpRequestThread(NetController owner, int reqType, String url, String qrStr,
					  String spotKey) {
		super();

		this.owner = owner;
		this.reqType = reqType;

		this.url = url;

		this.qrstr = qrStr;
		this.spotKey = spotKey;
		// requestCampaign and sendTracking register the listener before constructing this thread,
		// so this lookup normally picks up the listener passed in the same call.
		this.listener = (NetResponseListener) owner.listeners.get(reqType);

		isTimeOut = false;
	}

	public void run() {
		super.run();

		InputStream is = null;
		HttpURLConnection httpConn = null;

		try {
			SpotManager spotManager = SpotManager.getInstanceAndStart(owner.context, false);
			AdRequestBuilder adRequestBuilder = spotManager.getRequestBuilder();

			// Types not matched below, such as click impression 6, add nothing, so the endpoint
			// given to the constructor is requested unchanged.
			String encodedRequestUrl = "";
			// Type 3 passes an empty string where types 1, 2 and 11 pass qrstr.
			if (this.reqType == 3) {
				String requestUrl = adRequestBuilder.buildAdUrl(owner.context, "",
						spotKey, true);

				encodedRequestUrl = IgawBase64.encodeString(requestUrl);
			} else if ((this.reqType == 1)
					|| (this.reqType == 2)
					|| (this.reqType == 11)) {
				String requestUrl = adRequestBuilder.buildAdUrl(owner.context,
						qrstr, spotKey, true);

				encodedRequestUrl = IgawBase64.encodeString(requestUrl);
			} else if (this.reqType == 4) {
				// Types 4 and 5 differ only in the boolean passed to the orientation builder: true
				// for 4, false for 5.
				String requestUrl = adRequestBuilder.buildAdUrlForOrientation(owner.context, "", spotKey, true);
				encodedRequestUrl = IgawBase64.encodeString(requestUrl);
			} else if (this.reqType == 5) {
				String requestUrl = adRequestBuilder.buildAdUrlForOrientation(owner.context, "", spotKey, false);
				encodedRequestUrl = IgawBase64.encodeString(requestUrl);
			}
			// The campaign URLs end in "?qrstr=", so the Base64 text becomes the value of that
			// parameter.
			this.url = (this.url + encodedRequestUrl);

			httpConn = (HttpURLConnection) new URL(
					this.url).openConnection();

			httpConn.setRequestMethod("GET");

			httpConn.setDoInput(true);

			httpConn.setReadTimeout(3000);

			httpConn.setConnectTimeout(3000);
			httpConn.setRequestProperty("User-Agent", System.getProperty("http.agent"));

			is = owner.openFollowingRedirects(httpConn);

			if (is != null) {
				StringBuilder body = new StringBuilder();
				String line;
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					body.append(line);
				}

				httpResponseString = body.toString();
			}
		} catch (SocketTimeoutException e) {
			// openFollowingRedirects rethrows socket timeouts, so they land here; every other
			// failure leaves isTimeOut false and the body empty.
			isTimeOut = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			// On API levels below 8, keep-alive is switched off process-wide for later HTTP
			// connections.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {
				System.setProperty("http.keepAlive", "false");
			}

			if (httpConn != null)
				httpConn.disconnect();
		}

		// Runs after the finally block, so a result is dispatched whether or not the request
		// succeeded.
		dispatchResult();
	}

	private void dispatchResult() {

		try {
			// Recreates the shared handler if it was cleared; posting moves the listener callback
			// from this worker onto the main thread.
			if (NetController.mainHandler == null)
				NetController.mainHandler = new Handler(Looper.getMainLooper());

			NetController.mainHandler.post(new ResponseDispatcher(this));
		} catch (Exception e) {
		}
	}
}
