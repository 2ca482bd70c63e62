/*
 * Tests of the Unity wrappers IgawDisplayAdUnity and IgawDisplayAdUnityBanner. Each test sets
 * UnityPlayer.currentActivity to the host activity. It then checks what reaches the game through
 * UnityPlayer.messages, a list cleared before each test and polled by gameHears. Each expected
 * message names IgawDisplayAdPlugin, a callback and true or false. Ad requests go to the AdServer
 * that the class starts once.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.igaworks.displayad.common.AdDialogText;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.spot.BannerAdController;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.unity.IgawDisplayAdUnity;
import com.igaworks.displayad.unity.IgawDisplayAdUnityBanner;
import com.igaworks.displayad.unity.IgawDisplayAdUnityCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }
	/**
	 * Clearing first keeps a message left by an earlier test from satisfying gameHears.
	 */
	@Before public void clearMessages() { UnityPlayer.messages.clear(); }

	/**
	 * Waits up to 10 seconds, running the main looper, until that exact message has been sent.
	 */
	static void gameHears(final String message) throws Exception {
		TestHost.waitFor(message, new Callable<Boolean>() { public Boolean call() { return UnityPlayer.messages.contains(message); } });
	}

	@Test
	public void initPassesAppKeyAndFlagsAndDestroyClearsControllers() {
		Activity activity = TestHost.hostApp("igaworks_app_key", "123456");
		UnityPlayer.currentActivity = activity;
		// init takes only the two flags, in the same order as IgawDisplayAd.init: here debug mode
		// is off and sensor landscape is on.
		IgawDisplayAdUnity.init(false, true);
		String url = SpotManager.getInstance().getRequestBuilder().buildAdUrl(activity, "", "spot1", false);
		assertTrue(url, url.startsWith("mediaKey=123456&spotKey=spot1&"));
		assertFalse(SpotManager.debugMode);
		assertTrue(SpotManager.getInstance().isSensorLandscapeEnabled());

		BannerAdController banner = SpotManager.getOrCreateBannerAd("spot1");
		IgawDisplayAdUnity.destroy();
		assertNotSame(banner, SpotManager.getOrCreateBannerAd("spot1"));
	}

	@Test
	public void bannerOverlayShowsTheCampaignImageAndTellsTheGameAndTheOwner() throws Exception {
		Activity activity = TestHost.startedApp();
		UnityPlayer.currentActivity = activity;
		final StringBuilder owner = new StringBuilder();
		// The owner must end with exactly "success": one success callback and no failure.
		IgawDisplayAdUnityBanner banner = new IgawDisplayAdUnityBanner(activity, new IgawDisplayAdUnityCallbackListener() {
			public void OnBannerAdReceiveSuccess() { owner.append("success"); }
			public void OnBannerAdReceiveFailed(DAErrorCode e) { owner.append("failed"); }
		});
		banner.create("banner_spot", 1);
		banner.startBannerAd("banner_spot");
		gameHears("IgawDisplayAdPlugin OnBannerAdReceiveSuccessForUnity true");
		assertEquals("success", owner.toString());
		BannerContainerView container = null;
		// The overlay is found by walking the activity's whole window; the last
		// BannerContainerView met is kept.
		for (View v : TestHost.views(activity.getWindow().getDecorView()))
			if (v instanceof BannerContainerView) container = (BannerContainerView) v;
		final BannerContainerView overlay = container;
		TestHost.waitFor("image", new Callable<Boolean>() { public Boolean call() { return BannerTest.shownImage(overlay) != null; } });
		// Checked once, with no wait: the impression for b1 must be recorded by the time the image
		// is shown.
		assertTrue(server.hits().contains("GET /imp?c=b1"));

		// Hiding the banner is expected to make the overlay INVISIBLE rather than GONE. Stopping
		// it drops the spot's controller, so getOrCreateBannerAd then gives a new one.
		banner.setVisibility(false);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		BannerAdController controller = SpotManager.getOrCreateBannerAd("banner_spot");
		banner.stopBannerAd("banner_spot");
		assertNotSame(controller, SpotManager.getOrCreateBannerAd("banner_spot"));
	}

	@Test
	public void showWithNothingLoadedTellsTheGameItFailedAndWhichButtonWasPressed() throws Exception {
		UnityPlayer.currentActivity = TestHost.startedApp();
		IgawDisplayAdUnity.setEndingAdResultCallbackListener("Game");
		IgawDisplayAdUnity.setEndingAdEventCallbackListener("Game");
		// With nothing loaded for ending_spot, showing is expected to tell the game false and
		// bring up an alert whose positive button reports true.
		IgawDisplayAdUnity.showEndingAd("ending_spot");
		gameHears("IgawDisplayAdPlugin OnEndingAdFailedToShowForUnity false");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		gameHears("IgawDisplayAdPlugin OnBtnClickListenerForUnity true");
	}

	@Test
	public void loadedEndingAdIsShownAndTheGameHearsItAndItsButton() throws Exception {
		Activity activity = TestHost.startedApp();
		UnityPlayer.currentActivity = activity;
		IgawDisplayAdUnity.setEndingAdResultCallbackListener("Game");
		IgawDisplayAdUnity.setEndingAdEventCallbackListener("Game");
		IgawDisplayAdUnity.loadEndingAd("ending_spot");
		// Waits until the ending image URL is a key of the memory cache; AdServer serves it as a
		// 450 by 675 PNG, taking the size from the digits in the name.
		TestHost.waitFor("ending ad image", new Callable<Boolean>() { public Boolean call() { return ImageLoader.memoryCache.containsKey("http://ads-server.example/img/e450x675.png"); } });
		IgawDisplayAdUnity.showEndingAd("ending_spot", true);
		gameHears("IgawDisplayAdPlugin OnEndingAdShowedForUnity true");
		String no = AdDialogText.getInstance(activity).negativeButtonText;
		// The negative button is found by its text from AdDialogText; clicking it reports false,
		// where the positive button reports true.
		for (View v : TestHost.views(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
			if (v instanceof TextView && no.equals(((TextView) v).getText().toString())) v.performClick();
		gameHears("IgawDisplayAdPlugin OnBtnClickListenerForUnity false");
	}
}
