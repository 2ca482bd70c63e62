/*
 * Starts background HTTP requests for ad campaigns and tracking events, and keeps one listener per
 * request type to receive each answer. requestCampaign and sendTracking first register the
 * caller's listener through putListener and then start a worker thread for the type; a type
 * without a case starts nothing. Workers read the listener map when they are constructed, and its
 * entries are removed after a response is delivered. mainHandler lets workers post results to the
 * main thread. openFollowingRedirects is the shared fetch helper and follows redirects by hand.
 */
package com.igaworks.displayad.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.interfaces.NetResponseListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

public class NetController {
	/**
	 * Static, so it is shared by every instance and every worker; HttpRequestThread recreates it
	 * if it is null.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	Context context;

	public NetController(Context context) {
		this.context = context;
	}

	/**
	 * Raw map from Integer request type to NetResponseListener. It is null until the first
	 * putListener, and readers check for that. It keeps one listener per type, so a newer request
	 * of a type replaces the listener of an older one that may still be in flight.
	 */
	LinkedHashMap listeners;


	/**
	 * Type 6 fetches the endpoint itself through HttpRequestThread, and its answer goes to no
	 * listener. Types 7, 8 and 9 hand the endpoint to a TrackingThread together with a fixed
	 * service URL. Every type registers the listener first, even one with no case.
	 */
	public void sendTracking(int reqType, String endpoint, NetResponseListener listener) {
		this.putListener(reqType, listener);

		switch (reqType) {
			case 6: // click impression
				AdLogger.log("GetHttpThread", "Click Impression " +
						endpoint, Log.DEBUG, false);
				HttpRequestThread sendClickImp = new HttpRequestThread(this,
						6, endpoint, "", "");
				sendClickImp.start();
				break;

			case 7: // banner mediation event
				new TrackingThread(this, 7, "http://ads-server.example/DA/Tracking/TrackingService.svc/BannerMediationTrackingBEQ", endpoint).start();
				break;

			case 8: // interstitial mediation event
				new TrackingThread(this, 8, "http://ads-server.example/DA/Tracking/TrackingService.svc/InterstitialMediationTrackingBEQ", endpoint).start();
				break;

			case 9: // ending screen failure report
				TrackingThread reportEndingScreenFailBEQ = new TrackingThread(this, 9, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportEndingScreenFailBEQ", endpoint);
				reportEndingScreenFailBEQ.start();
				break;
		}
	}

	public void putListener(int reqType, NetResponseListener listener) {
		if (this.listeners == null) {
			this.listeners = new LinkedHashMap();
		}

		// drop the oldest listener once more than 15 are registered
		if(this.listeners.size()>15)
		{
			// The LinkedHashMap keeps insertion order, so the first key is the oldest. Eviction
			// runs before the put, so the map peaks at 16 entries: at 16, one entry is dropped and
			// the new one brings it back to 16.
			int oldestType = (Integer) this.listeners.keySet().iterator().next();
			this.listeners.remove(oldestType);
		}

		// Re-putting an existing key keeps its original insertion position, so a re-registered
		// type keeps its age for eviction.
		if (this.listeners.get(reqType) == null
				|| this.listeners.get(reqType) != listener)
			this.listeners.put(reqType, listener);
	}

	/**
	 * @MethodName : openFollowingRedirects
	 * @Description : 리다이렉트
	 * A timeout is passed on to the caller, which reports it as one.
	 */
	final InputStream openFollowingRedirects(URLConnection conn) throws java.net.SocketTimeoutException {
		boolean redirect = false;
		int redirectCount = 0;
		InputStream is = null;
		try {
			do {
				// Automatic following is turned off on every hop so each Location can be checked
				// here before it is followed.
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).setInstanceFollowRedirects(false);
				}

				is = conn.getInputStream();

				redirect = false;
				if (conn instanceof HttpURLConnection) {
					HttpURLConnection hconn = (HttpURLConnection) conn;
					int responseCode = hconn.getResponseCode();

					Log.d("DisplayAdNetController", "URL status: "
							+ responseCode);

					// Only 300, 301, 302, 303, 305 and 307 count as redirects. Any other status,
					// including 304 and 306, reaches the loop test with redirect false and returns
					// the stream already obtained.
					if ((responseCode < 300) || (responseCode > 307)
							|| (responseCode == 306) || (responseCode == 304)) {
						continue;
					}
					URL url = hconn.getURL();

					String location = hconn.getHeaderField("Location");
					URL target = null;
					if (location != null) {
						target = new URL(url, location);
					}

					hconn.disconnect();

					// redirectCount is checked before it is incremented, so five redirects are
					// followed and a sixth returns null; a missing Location or a target that is
					// not http or https also returns null.
					if ((target == null)
							|| (!target.getProtocol().equals("http") && !target
							.getProtocol().equals("https"))
							|| (redirectCount >= 5)) {
						Log.d("DisplayAdNetController", "illegal URL redirect");
						return null;
					}

					redirect = true;

					conn = target.openConnection();
					// Each new hop gets the same timeouts, read back from the connection just
					// disconnected.
					conn.setConnectTimeout(hconn.getConnectTimeout());
					conn.setReadTimeout(hconn.getReadTimeout());

					redirectCount++;
				}
			}

			while (redirect);
		} catch (java.net.SocketTimeoutException e) {
			// Rethrown so the caller can set its timeout flag. Other exceptions are dropped and is
			// is returned as it stands, which is null when the first getInputStream fails.
			throw e;
		} catch (Exception e) {
		}

		return is;
	}

	/**
	 * Types 4 and 5 share one service URL and differ only in how the thread builds the query;
	 * types 2 and 11 likewise share the interstitial URL.
	 */
	public void requestCampaign(int reqType, String qrStr, String spotKey,
								NetResponseListener listener) {
		this.putListener(reqType, listener);

		switch (reqType) {
			case 1:
				HttpRequestThread bannerRequest = new HttpRequestThread(this, 1,
						"http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetBannerCampaignBEQ?qrstr=",
						qrStr, spotKey);
				bannerRequest.start();
				break;

			case 2:
				HttpRequestThread interstitialRequest = new HttpRequestThread(this, 2,
						"http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=",
						qrStr, spotKey);
				interstitialRequest.start();
				break;

			case 3:
				HttpRequestThread popupRequest = new HttpRequestThread(this, 3,
						"http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetPartialInterstitialCampaignBEQ?qrstr=",
						qrStr, spotKey);
				popupRequest.start();
				break;

			case 4:
				HttpRequestThread portraitEndingRequest = new HttpRequestThread(this, 4,
						"http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=",
						qrStr, spotKey);
				portraitEndingRequest.start();
				break;

			case 5:
				HttpRequestThread landscapeEndingRequest = new HttpRequestThread(this, 5,
						"http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=",
						qrStr, spotKey);
				landscapeEndingRequest.start();
				break;

			case 11:
				HttpRequestThread interstitialPreloadRequest = new HttpRequestThread(this, 11,
						"http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=",
						qrStr, spotKey);
				interstitialPreloadRequest.start();
				break;
		}
	}
}
