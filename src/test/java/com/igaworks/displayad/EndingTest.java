/*
 * Tests the ending ad shown when an app quits. loadEndingAd fetches the spot's campaigns and
 * caches their images; showEndingAd then opens an AdPagerDialog with the quit question and button
 * labels from AdDialogText. Its buttons or a cancel report through the event listener. When
 * nothing is loaded, a plain AlertDialog is shown instead, and the failure goes to the result
 * listener and to the server. The static before holds the request count taken at load time, and
 * later counts are compared against it.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igaworks.displayad.activity.AdPagerDialog;
import com.igaworks.displayad.common.AdDialogText;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EndingTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * Implements both listener interfaces, so one list keeps the order of show, failure and button
	 * events.
	 */
	static class Events implements IEndingAdEventCallbackListener, IEndingAdResultCallbackListener {
		final List<String> heard = new ArrayList<String>();
		public void OnBtnClickListener(boolean isFinish) { heard.add("button " + isFinish); }
		public void OnEndingAdShowed() { heard.add("showed"); }
		public void OnEndingAdFailedToShow() { heard.add("failed"); }
	}

	/**
	 * Records the request count, loads the spot, then waits until both creative images sit in
	 * ImageLoader's memory cache before returning the host.
	 */
	static Activity loaded(String spot) throws Exception {
		Activity host = TestHost.startedApp();
		before = endingRequests();
		IgawDisplayAd.loadEndingAd(host, spot);
		TestHost.waitFor("ending ads loaded", new Callable<Boolean>() {
			public Boolean call() {
				return ImageLoader.memoryCache.containsKey("http://ads-server.example/img/e450x675.png")
						&& ImageLoader.memoryCache.containsKey("http://ads-server.example/img/e600x400.png");
			}
		});
		return host;
	}

	/**
	 * Set again by every call to loaded, so it only describes the latest load.
	 */
	static int before;

	/**
	 * Finds a view by its exact text, since the labels come from AdDialogText rather than fixed
	 * ids; returns null when nothing matches.
	 */
	static TextView button(Dialog dialog, String text) {
		for (View v : TestHost.views(dialog.getWindow().getDecorView()))
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		return null;
	}

	static int endingRequests() {
		int n = 0;
		for (String r : server.requests()) if (r.contains("&spotKey=ending_spot&")) n++;
		return n;
	}

	@Test
	public void loadedEndingAdShowsThePagerWithTheQuitQuestionAndQuitReportsTrue() throws Exception {
		Activity host = loaded("ending_spot");
		// Loading alone is expected to make exactly two requests for the spot.
		assertEquals(2, endingRequests() - before);
		Events events = new Events();
		IgawDisplayAd.setEndingAdEventCallbackListener(host, "ending_spot", events);
		IgawDisplayAd.setEndingAdResultCallbackListener(host, "ending_spot", events);
		IgawDisplayAd.showEndingAd(host, "ending_spot");
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AdPagerDialog);
		assertTrue(dialog.isShowing());
		// Requires a BitmapDrawable, a decoded image, rather than any drawable at all.
		TestHost.waitFor("campaign image", new Callable<Boolean>() {
			public Boolean call() {
				for (View v : TestHost.views(dialog.getWindow().getDecorView()))
					if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) return true;
				return false;
			}
		});
		AdDialogText text = AdDialogText.getInstance(host);
		assertNotNull(button(dialog, text.quitMessage));
		assertEquals("[showed]", events.heard.toString());
		// With a listener set, the positive button reports true and closes the dialog, but leaves
		// finishing to the app, so the host is not finishing.
		button(dialog, text.positiveButtonText).performClick();
		assertEquals("[showed, button true]", events.heard.toString());
		assertFalse(dialog.isShowing());
		assertFalse(host.isFinishing());
	}

	@Test
	public void theOtherButtonAndCancelReportFalseAndRequestAgainAndQuitWithoutListenerFinishes() throws Exception {
		final Activity host = loaded("ending_spot");
		Events events = new Events();
		IgawDisplayAd.setEndingAdEventCallbackListener(host, "ending_spot", events);
		IgawDisplayAd.showEndingAd(host, "ending_spot");
		AdDialogText text = AdDialogText.getInstance(host);
		button(ShadowDialog.getLatestDialog(), text.negativeButtonText).performClick();
		assertEquals("[button false]", events.heard.toString());
		// Each dismissal makes the library load again, adding two requests: before + 2 after the
		// first load, + 4 after this button, + 6 after the cancel.
		TestHost.waitFor("requested again", new Callable<Boolean>() { public Boolean call() { return endingRequests() - before == 4; } });
		IgawDisplayAd.showEndingAd(host, "ending_spot");
		ShadowDialog.getLatestDialog().cancel();
		// The cancel's listener is posted to the main looper; idling runs it before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[button false, button false]", events.heard.toString());
		TestHost.waitFor("requested after cancel", new Callable<Boolean>() { public Boolean call() { return endingRequests() - before == 6; } });

		// Clearing the listener makes the positive button finish the host itself.
		IgawDisplayAd.setEndingAdEventCallbackListener(host, "ending_spot", null);
		IgawDisplayAd.showEndingAd(host, "ending_spot");
		button(ShadowDialog.getLatestDialog(), text.positiveButtonText).performClick();
		assertTrue(host.isFinishing());
	}

	@Test
	public void withNothingLoadedTheFallbackOpensUnlessForcedAndTheFailureIsReported() throws Exception {
		Activity host = TestHost.startedApp();
		Events events = new Events();
		IgawDisplayAd.setEndingAdResultCallbackListener(host, "no_such_spot", events);
		IgawDisplayAd.showEndingAd(host, "no_such_spot");
		// The unknown spot has nothing loaded, so showEndingAd falls back to an AlertDialog
		// carrying the same message and labels.
		AlertDialog fallback = ShadowAlertDialog.getLatestAlertDialog();
		AdDialogText text = AdDialogText.getInstance(host);
		assertTrue(fallback.isShowing());
		assertEquals(text.quitMessage, shadowOf(fallback).getMessage().toString());
		assertEquals(text.positiveButtonText, fallback.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(text.negativeButtonText, fallback.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("[failed]", events.heard.toString());
		// A prefix match on the logged POST: the query must start with the mediaKey and this spot,
		// and later parameters are ignored.
		TestHost.waitFor("failure report", new Callable<Boolean>() {
			public Boolean call() {
				for (String hit : server.hits())
					if (hit.startsWith("POST /DA/Tracking/TrackingService.svc/ReportEndingScreenFailBEQ qrstr=mediaKey=123456&spotKey=no_such_spot&")) return true;
				return false;
			}
		});

		// A forced show with nothing loaded opens no new dialog, since the latest one is still the
		// fallback, yet it still reports the failure.
		IgawDisplayAd.showEndingAd(host, "no_such_spot", true);
		assertSame(fallback, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[failed, failed]", events.heard.toString());
	}

	@Test
	public void aChineseLocaleOutsideChinaAndTaiwanStillLabelsTheFallback() throws Exception {
		java.util.Locale locale = java.util.Locale.getDefault();
		// AdDialogText caches its instance in the static field "instance". Clearing it before the
		// locale switch builds the texts for zh-HK, and clearing it again in finally keeps those
		// texts out of later tests.
		java.lang.reflect.Field instance = AdDialogText.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		java.util.Locale.setDefault(new java.util.Locale("zh", "HK"));
		try {
			IgawDisplayAd.showEndingAd(TestHost.startedApp(), "no_such_spot");
			AlertDialog fallback = ShadowAlertDialog.getLatestAlertDialog();
			// Only the positive label is compared exactly; the message is just required to exist.
			assertEquals("是的", fallback.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertNotNull(shadowOf(fallback).getMessage());
		} finally {
			java.util.Locale.setDefault(locale);
			instance.set(null, null);
		}
	}
}
