/*
 * Robolectric tests of the popup ad path, run against the AdServer that the class starts once and
 * stops after all tests. Each test begins from TestHost.startedApp. Three tests register an Events
 * listener for a spot key, trigger a load or show, and then poll with TestHost.waitFor until the
 * listener or the server's recorded hits show the expected result; waitFor keeps running the main
 * looper while it polls. One test drives ImageLoader directly with two ImageViews and two slow
 * image downloads.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.igaworks.displayad.activity.PopupAdDialog;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * Records each callback as a string, and a failure as "failed " plus its error code, so a test
	 * waits for a string such as "failed 5002" through heard.
	 */
	static class Events implements IPopupEventCallbackListener {
		final List<String> heard = new ArrayList<String>();
		public synchronized void OnPopupAdReceiveSuccess() { heard.add("success"); }
		public synchronized void OnPopupAdReceiveFailed(DAErrorCode e) { heard.add("failed " + e.getErrorCode()); }
		public synchronized void OnPopupAdClosed() { heard.add("closed"); }
		Callable<Boolean> heard(final String event) {
			return new Callable<Boolean>() { public synchronized Boolean call() { return heard.contains(event); } };
		}
	}

	static Events show(Activity host, String spot) {
		Events events = new Events();
		IgawDisplayAd.setPopupEventCallbackListener(host, spot, events);
		IgawDisplayAd.showPopupAd(host, spot);
		return events;
	}

	@Test
	public void popupShowsTheCampaignImageOpensItsLinkAndReportsClose() throws Exception {
		Activity host = TestHost.startedApp();
		Events events = show(host, "popup_spot");
		TestHost.waitFor("success", events.heard("success"));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PopupAdDialog);
		assertTrue(dialog.isShowing());
		final List<ImageView> images = new ArrayList<ImageView>();
		// TestHost.views walks the dialog's tree depth first with the root first, so images keeps
		// layout order; the first is the campaign image and the second the close control.
		for (View v : TestHost.views(dialog.getWindow().getDecorView())) if (v instanceof ImageView) images.add((ImageView) v);
		TestHost.waitFor("campaign image", new Callable<Boolean>() { public Boolean call() { return images.get(0).getDrawable() instanceof BitmapDrawable; } });
		// AdServer records a GET of /imp with its query, so this waits for the impression of
		// campaign p1 to reach it.
		TestHost.waitFor("impression", new Callable<Boolean>() { public Boolean call() { return server.hits().contains("GET /imp?c=p1"); } });

		images.get(0).performClick();
		Intent link = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://ads-server.example/landing/p1", link.getDataString());

		images.get(1).performClick();
		TestHost.waitFor("closed", events.heard("closed"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aControllerMadeWithoutContextLoadsAndShows() throws Exception {
		Activity host = TestHost.startedApp();
		// Two PopupAdController classes from different packages are each made with no arguments.
		// The activity is passed only to the load call, and each is expected to report success for
		// popup_spot.
		com.igaworks.displayad.spot.PopupAdController popup = new com.igaworks.displayad.spot.PopupAdController();
		Events events = new Events();
		popup.setPopupListener(events);
		popup.loadPopupAd(host, "popup_spot");
		TestHost.waitFor("success", events.heard("success"));
		com.igaworks.displayad.controller.PopupAdController older = new com.igaworks.displayad.controller.PopupAdController();
		Events heard = new Events();
		older.setEventListener(heard);
		older.requestAd(host, "popup_spot");
		TestHost.waitFor("success", heard.heard("success"));
	}

	/**
	 * True once the image for url has been written under adpopcorn/cache on external storage, in a
	 * file named by ImageLoader.md5Hex of the url.
	 */
	static boolean onDisk(String url) {
		return new java.io.File(android.os.Environment.getExternalStorageDirectory(), "adpopcorn/cache/" + ImageLoader.md5Hex(url)).exists();
	}

	@Test
	public void aReusedViewKeepsTheLastImageAskedFor() throws Exception {
		TestHost.startedApp();
		final String slow = "http://ads-server.example/img/slow1.png", slow2 = "http://ads-server.example/img/slow2.png", last = "http://ads-server.example/img/p2.png";
		ImageView downloading = new ImageView(RuntimeEnvironment.getApplication()), cached = new ImageView(RuntimeEnvironment.getApplication());
		// AdServer holds any image whose path contains slow for 1500 ms, so slow1 is still
		// downloading when the same view is asked for p2.
		ImageLoader.display(slow, downloading, false);
		ImageLoader.display(last, downloading, false);
		TestHost.waitFor("image", () -> ImageLoader.memoryCache.get(last) != null);
		ImageLoader.display(slow2, cached, false);
		ImageLoader.display(last, cached, false);
		TestHost.waitFor("the later slow download", () -> onDisk(slow2));
		// Once slow2 is on disk, 300 ms more of looper time lets any result posted for the slow
		// downloads reach its view before both views are checked.
		final long end = System.currentTimeMillis() + 300;
		TestHost.waitFor("their results", () -> System.currentTimeMillis() > end);
		assertSame(ImageLoader.memoryCache.get(last), ((BitmapDrawable) downloading.getDrawable()).getBitmap());
		assertSame(ImageLoader.memoryCache.get(last), ((BitmapDrawable) cached.getDrawable()).getBitmap());
	}

	@Test
	public void noCampaignGets5002AndAServerFailurePassesItsCode() throws Exception {
		Activity host = TestHost.startedApp();
		// Both shows start before either result is awaited. no_such_spot has no entry in the
		// server's data, so it gets the 5002 "no campaign" response; the code 9999 from
		// failing_spot's stored response must reach its listener unchanged.
		Events unknown = show(host, "no_such_spot");
		Events failing = show(host, "failing_spot");
		TestHost.waitFor("5002", unknown.heard("failed 5002"));
		TestHost.waitFor("9999", failing.heard("failed 9999"));
	}
}
