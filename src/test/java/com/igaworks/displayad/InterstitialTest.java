/*
 * Tests interstitials. showInterstitialAd fetches the spot's campaign and starts
 * InterstitialActivity, with the image, close button and link URLs in its intent extras.
 * Robolectric only records that start, so started() builds the activity from the recorded intent.
 * Events keeps the interstitial callbacks and the banner-style ones in one ordered list.
 * loadIgawInterstitialAd and showIgawInterstitialAd report through the BannerAdListener methods.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.igaworks.displayad.activity.InterstitialActivity;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.BannerAdListener;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * Implements both interfaces because the house load and show path reports through the banner
	 * listener methods.
	 */
	static class Events implements IInterstitialEventCallbackListener, BannerAdListener {
		final List<String> heard = new ArrayList<String>();
		public synchronized void OnInterstitialReceiveSuccess() { heard.add("success"); }
		public synchronized void OnInterstitialReceiveFailed(DAErrorCode e) { heard.add("failed " + e.getErrorCode()); }
		public synchronized void OnInterstitialClosed() { heard.add("closed"); }
		public synchronized void OnBannerAdReceiveSuccess() { heard.add("loaded"); }
		public synchronized void OnBannerAdReceiveFailed(DAErrorCode e) { heard.add("load failed " + e.getErrorCode()); }
		public synchronized void OnBannerAdShowSuccess() { heard.add("shown"); }
		public synchronized void OnBannerAdShowFailed(DAErrorCode e) { heard.add("show failed " + e.getErrorCode()); }
		public synchronized void OnBannerAdClick() { heard.add("click"); }
		/**
		 * Builds a condition for TestHost.waitFor that becomes true once the given event string is
		 * in the list.
		 */
		Callable<Boolean> heard(final String event) {
			return new Callable<Boolean>() { public synchronized Boolean call() { return heard.contains(event); } };
		}
	}

	/** The interstitial the library started, created from its intent. */
	static InterstitialActivity started(Activity host, Intent[] intent) throws Exception {
		intent[0] = shadowOf(host).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(InterstitialActivity.class, intent[0]).setup().get();
	}

	/**
	 * The close button is taken to be the first ImageView that is not an AspectFitImageView, the
	 * class that shows the campaign image.
	 */
	static ImageView closeButton(Activity interstitial) {
		for (View v : TestHost.views(interstitial.getWindow().getDecorView()))
			if (v instanceof ImageView && !v.getClass().getSimpleName().equals("AspectFitImageView")) return (ImageView) v;
		return null;
	}

	@Test
	public void interstitialShowsTheCampaignOpensItsLinkAndReportsClose() throws Exception {
		Activity host = TestHost.startedApp();
		Events events = new Events();
		IgawDisplayAd.setInterstitialEventCallbackListener(host, "interstitial_spot", events);
		IgawDisplayAd.showInterstitialAd(host, "interstitial_spot");
		TestHost.waitFor("success", events.heard("success"));
		Intent[] intent = new Intent[1];
		InterstitialActivity shown = started(host, intent);
		assertEquals("http://ads-server.example/img/i600x900.png", intent[0].getStringExtra("imageURL"));
		assertEquals("http://ads-server.example/img/close.png", intent[0].getStringExtra("closeBtnURL"));
		TestHost.waitFor("impression", new Callable<Boolean>() { public Boolean call() { return server.hits().contains("GET /imp?c=i1"); } });

		for (View v : TestHost.views(shown.getWindow().getDecorView()))
			if (v.getClass().getSimpleName().equals("AspectFitImageView")) v.performClick();
		Intent link = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://ads-server.example/landing/i1", link.getDataString());

		// The close button finishes the activity and adds exactly one "closed".
		closeButton(shown).performClick();
		assertTrue(shown.isFinishing());
		assertEquals("[success, closed]", events.heard.toString());
		// A second activity built from the same intent also reports "closed" on back, so the
		// listener hears it twice.
		Robolectric.buildActivity(InterstitialActivity.class, intent[0]).setup().get().onBackPressed();
		assertEquals("[success, closed, closed]", events.heard.toString());
	}

	@Test
	public void noCampaignGets5002() throws Exception {
		Activity host = TestHost.startedApp();
		Events events = new Events();
		IgawDisplayAd.setInterstitialEventCallbackListener(host, "no_such_spot", events);
		IgawDisplayAd.showInterstitialAd(host, "no_such_spot");
		TestHost.waitFor("5002", events.heard("failed 5002"));
	}

	@Test
	public void houseInterstitialLoadsThenShowsAndShowWithoutAnAdFails() throws Exception {
		Activity host = TestHost.startedApp();
		Events events = new Events();
		IgawDisplayAd.loadIgawInterstitialAd(host, "interstitial_spot", events);
		TestHost.waitFor("loaded", events.heard("loaded"));
		// The show after a load reports "shown" right away, with no waiting.
		IgawDisplayAd.showIgawInterstitialAd(host, "interstitial_spot");
		assertEquals("[loaded, shown]", events.heard.toString());
		Intent[] intent = new Intent[1];
		// In this path, pressing the close button is reported as "click", and the intent is marked
		// isFromShowIgawAPI.
		closeButton(started(host, intent)).performClick();
		assertTrue(intent[0].getBooleanExtra("isFromShowIgawAPI", false));
		assertEquals("[loaded, shown, click]", events.heard.toString());

		Events none = new Events();
		IgawDisplayAd.loadIgawInterstitialAd(host, "no_such_spot", none);
		TestHost.waitFor("load failed", none.heard("load failed 5002"));
		IgawDisplayAd.showIgawInterstitialAd(host, "no_such_spot");
		// Showing with nothing loaded reports "show failed 200" right away, after the earlier load
		// failure.
		assertEquals("[load failed 5002, show failed 200]", none.heard.toString());
	}
}
