/*
 * Drives the banner format end to end under Robolectric against one AdServer shared by every test
 * in the class. Each test takes a host activity from TestHost, places a BannerContainerView in a
 * vertical LinearLayout, registers an Events listener and starts a spot. It then polls with
 * TestHost.waitFor for callbacks, a drawn image or server hits. The spot name selects how the
 * server answers: known, unknown, failing, slow, refreshing or a mediation schedule. The last test
 * calls NetController directly to check that each answer comes back with its own spot.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;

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
public class BannerTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * Records callbacks as strings such as "success" or "failed 5002". Every method locks the same
	 * object, so polling reads the list under the lock it is written with, whichever thread
	 * delivers the callback.
	 */
	static class Events implements IBannerEventCallbackListener {
		final List<String> heard = new ArrayList<String>();
		public synchronized void OnBannerAdReceiveSuccess() { heard.add("success"); }
		public synchronized void OnBannerAdReceiveFailed(DAErrorCode e) { heard.add("failed " + e.getErrorCode()); }
		synchronized boolean has(String event) { return heard.contains(event); }
	}

	/**
	 * The listener is registered before the start call, so an answer that arrives right after the
	 * start still finds it.
	 */
	Events start(final Activity activity, String spot, BannerContainerView container) throws Exception {
		final Events events = new Events();
		IgawDisplayAd.setBannerEventCallbackListener(activity, spot, events);
		IgawDisplayAd.startBannerAd(activity, spot, container);
		return events;
	}

	/** The app's banner slot: a container in a vertical LinearLayout, as setContainer sizes it. */
	static BannerContainerView container(Activity activity) {
		android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
		root.setOrientation(android.widget.LinearLayout.VERTICAL);
		BannerContainerView container = new BannerContainerView(activity);
		root.addView(container);
		activity.setContentView(root);
		return container;
	}

	/**
	 * Scans in TestHost.views order for an ImageView with a drawable. Null means nothing is drawn
	 * yet, or the banner was released.
	 */
	static ImageView shownImage(BannerContainerView container) {
		for (View v : TestHost.views(container))
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return (ImageView) v;
		return null;
	}

	@Test
	public void bannerShowsTheCampaignImageAndTracksItsImpression() throws Exception {
		Activity activity = TestHost.startedApp();
		final BannerContainerView container = container(activity);
		final Events events = start(activity, "banner_spot", container);
		TestHost.waitFor("success", new Callable<Boolean>() { public Boolean call() { return events.has("success"); } });
		TestHost.waitFor("image", new Callable<Boolean>() { public Boolean call() { return shownImage(container) != null; } });
		// Matches the exact hit line the server logs for campaign b1's impression.
		TestHost.waitFor("impression", new Callable<Boolean>() { public Boolean call() { return server.hits().contains("GET /imp?c=b1"); } });
		// The request query must carry the meta-data key 123456 and then the spot key; on failure,
		// the message prints every request.
		assertTrue(server.requests().toString(), server.requests().toString().contains("mediaKey=123456&spotKey=banner_spot&"));

		shownImage(container).performClick();
		// Clicking the drawn image is expected to start an ACTION_VIEW intent for the campaign's
		// landing URL.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://ads-server.example/landing/b1", opened.getDataString());
	}

	@Test
	public void unknownSpotGets5002AndAServerFailurePassesItsCode() throws Exception {
		Activity activity = TestHost.startedApp();
		final Events unknown = start(activity, "no_such_spot", container(activity));
		final Events failing = start(activity, "failing_spot", container(activity));
		TestHost.waitFor("5002", new Callable<Boolean>() { public Boolean call() { return unknown.has("failed 5002"); } });
		TestHost.waitFor("9999", new Callable<Boolean>() { public Boolean call() { return failing.has("failed 9999"); } });
	}

	@Test
	public void aRequestTimeoutGets5000() throws Exception {
		Activity activity = TestHost.startedApp();
		final Events events = start(activity, "slow_spot", container(activity));
		TestHost.waitFor("5000", new Callable<Boolean>() { public Boolean call() { return events.has("failed 5000"); } });
	}

	@Test
	public void refreshRequestsAgainUntilPausedAndStopReleasesTheBanner() throws Exception {
		Activity activity = TestHost.startedApp();
		final BannerContainerView container = container(activity);
		final Events events = start(activity, "banner_refresh_spot", container);
		// Two or more requests for the spot show that the refresh fired at least once after the
		// first load.
		TestHost.waitFor("refresh", new Callable<Boolean>() { public Boolean call() { return requestsFor("banner_refresh_spot") >= 2; } });
		IgawDisplayAd.pauseBannerAd(activity, "banner_refresh_spot");
		int paused = requestsFor("banner_refresh_spot");
		// Three seconds of virtual main-looper time pass after the pause; the request count taken
		// just before must not change.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(paused, requestsFor("banner_refresh_spot"));

		IgawDisplayAd.startBannerAd(activity, "banner_refresh_spot", container);
		TestHost.waitFor("image", new Callable<Boolean>() { public Boolean call() { return shownImage(container) != null; } });
		// stopBannerAd takes only the activity. The release is seen as no drawn ImageView left in
		// the container.
		IgawDisplayAd.stopBannerAd(activity);
		TestHost.waitFor("released", new Callable<Boolean>() { public Boolean call() { return shownImage(container) == null; } });
	}

	@Test
	public void restartAfterAFailureTriesEveryNetworkAgain() throws Exception {
		Activity activity = TestHost.startedApp();
		final BannerContainerView container = container(activity);
		final Events events = start(activity, "banner_mediation_spot", container);
		TestHost.waitFor("image", new Callable<Boolean>() { public Boolean call() { return shownImage(container) != null; } });
		// The house ad at index 1 fails, as its adapter reports it; then the banner is restarted.
		com.igaworks.displayad.spot.BannerAdController ad = com.igaworks.displayad.spot.SpotManager.getOrCreateBannerAd("banner_mediation_spot");
		ad.OnBannerAdReceiveFailed(new DAErrorCode(5001));
		ad.restart();
		events.heard.clear();
		IgawDisplayAd.startBannerAd(activity, "banner_mediation_spot", container);
		// Waits for either outcome, so a wrong result fails at the assertion below instead of
		// timing out.
		TestHost.waitFor("result", new Callable<Boolean>() { public Boolean call() { return events.has("success") || events.has("failed 5002"); } });
		// The exact order shows the forced 5001 first and then a success from the restarted
		// schedule, rather than 5002.
		assertEquals("[failed 5001, success]", events.heard.toString());
	}

	@Test
	public void twoListenersOfOneTypeEachGetTheirOwnSpotAndNoOtherListenerHearsIt() throws Exception {
		com.igaworks.displayad.net.NetController net = new com.igaworks.displayad.net.NetController(TestHost.startedApp());
		final StringBuilder a = new StringBuilder(), b = new StringBuilder(), tracking = new StringBuilder();
		// The tracking callback appends the spot it receives. The expected string ends in one
		// space, so that spot must be empty.
		net.sendTracking(7, "", (type, body, spot, timeout) -> tracking.append(spot));
		net.requestCampaign(1, null, "banner_spot", (type, body, spot, timeout) -> a.append(spot));
		net.requestCampaign(1, null, "no_such_spot", (type, body, spot, timeout) -> b.append(spot));
		TestHost.waitFor("both answers", () -> a.length() > 0 && b.length() > 0);
		// Each builder must hold only its own request's spot. If the answers were mixed up, one
		// builder would hold both spots, or tracking would get one.
		assertEquals("banner_spot no_such_spot ", a + " " + b + " " + tracking);
	}

	/**
	 * The query must contain "&spotKey=<spot>&". The surrounding ampersands keep banner_spot from
	 * also counting banner_refresh_spot requests.
	 */
	static int requestsFor(String spot) {
		int n = 0;
		for (String r : server.requests()) if (r.contains("&spotKey=" + spot + "&")) n++;
		return n;
	}
}
