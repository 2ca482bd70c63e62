/*
 * Requests native ads through NativeAdNetController, using a qrstr the test builds the way an app
 * would. It checks that the ad body and the meta body reach their callbacks and that an unknown
 * spot fails with 5002. All three requests are issued before waiting, and waitFor returns once
 * every callback object has heard one answer.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.nativead.IgawNativeAdErrorCode;
import com.igaworks.nativead.NativeAdCallback;
import com.igaworks.nativead.NativeAdNetController;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * Stores either the answer body or "failed <code>"; the methods share one lock, so polling and
	 * delivery do not race on the list.
	 */
	static class Heard implements NativeAdCallback {
		final List<String> heard = new ArrayList<String>();
		public synchronized void nativeAdSucceededCallback(String body) { heard.add(body); }
		public synchronized void nativeAdFailedCallback(IgawNativeAdErrorCode e) { heard.add("failed " + e.getErrorCode()); }
		synchronized boolean answered() { return heard.size() > 0; }
	}

	/** The qrstr an app passes: the library's request query string for the spot, in Base64. */
	static String qrstr(Activity activity, String spot) {
		// Uses the request builder that SpotManager holds to produce the spot's query string, then
		// Base64-encodes it.
		return IgawBase64.encodeString(SpotManager.getInstance().getRequestBuilder().buildAdUrl(activity, "", spot, false));
	}

	/**
	 * True only when every Heard passed in has at least one entry; it polls through
	 * TestHost.waitFor.
	 */
	static void waitFor(final Heard... all) throws Exception {
		TestHost.waitFor("native callbacks", new Callable<Boolean>() {
			public Boolean call() {
				for (Heard h : all) if (!h.answered()) return false;
				return true;
			}
		});
	}

	@Test
	public void nativeAdAndItsMetaReachTheAppAndAnUnknownSpotFailsWithTheServersCode() throws Exception {
		Activity activity = TestHost.startedApp();
		NativeAdNetController controller = new NativeAdNetController();
		Heard ad = new Heard(), meta = new Heard(), unknown = new Heard();
		controller.requestNativeAd(qrstr(activity, "native_spot"), ad);
		controller.requestNativeMetaAd(qrstr(activity, "native_spot"), meta);
		controller.requestNativeAd(qrstr(activity, "no_such_spot"), unknown);
		waitFor(ad, meta, unknown);
		// Only the first answer is examined: both the ad and the meta body must name campaign key
		// n1.
		assertTrue(ad.heard.toString(), ad.heard.get(0).contains("\"Key\":\"n1\""));
		assertTrue(meta.heard.toString(), meta.heard.get(0).contains("\"Key\":\"n1\""));
		assertEquals("failed 5002", unknown.heard.get(0));
		// The first logged request must carry the meta-data key followed by a spot key.
		assertTrue(server.requests().toString(), server.requests().get(0).contains("mediaKey=123456&spotKey="));
	}
}
