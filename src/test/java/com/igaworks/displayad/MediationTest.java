/*
 * Runs each row of NETWORKS through its spot med_<name>, once as a banner and once as an
 * interstitial. For banners it checks that the row's own view class appears in the container and
 * that mediation tracking POSTs arrive with codes 1 and 2 for that network. Column 3 is the
 * expected failure prefix before a banner succeeds, and column 4 is the exact interstitial event
 * string. Two smaller tests cover the schedule parser and per-spot adapter instances.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.view.BannerContainerView;

import java.util.concurrent.Callable;

import adserver.AdServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each network first in a spot's mediation schedule: its banner and interstitial through the
 * public calls, and the tracking 7/8 for it. The last spot puts every other network first with an
 * empty id, so the waterfall runs through each adapter's failure before AdMob serves.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
	static AdServer server;

	@BeforeClass public static void startServer() { server = AdServer.start(); }
	@AfterClass public static void stopServer() { server.stop(); }

	/**
	 * new char[10] is ten NUL characters, and each is replaced by F, so ALL is "failed 5001 " ten
	 * times, each copy ending in a space.
	 */
	static final String F = "failed 5001 ", ALL = new String(new char[10]).replace("\0", F);

	/** Spot (med_ + name), network name in the schedule, its banner view, failures before success, interstitial events. */
	static final Object[][] NETWORKS = {
		{"AdMob", "AdMob", com.google.android.gms.ads.AdView.class, "", "success closed"},
		{"FAN", "FACEBOOK_AD", com.facebook.ads.AdView.class, "", "success closed"},
		{"Cauly", "Cauly", com.fsn.cauly.CaulyAdView.class, "", "success closed"},
		{"Adam", "Adam", net.daum.adam.publisher.AdView.class, "", "success closed"},
		{"AdHub", "AdHub", com.sec.android.ad.AdHubView.class, "", "success closed"},
		{"AdPost", "AdPost", com.nbpcorp.mobilead.sdk.MobileAdView.class, "", F + "failed 5002"},
		{"InMobi", "InMobi", com.inmobi.ads.InMobiBanner.class, "", "success closed"},
		{"MMedia", "MMedia", com.millennialmedia.android.MMAdView.class, "", "success closed"},
		{"Nend", "Nend", net.nend.android.NendAdView.class, "", "success closed"},
		{"iMobile", "iMobile", View.class, "", "success closed"},
		{"MezzoMedia", "MezzoMedia", com.mapps.android.view.AdView.class, "", "success"},
		{"all_failing", "AdMob", com.google.android.gms.ads.AdView.class, ALL, ALL + "success closed"},
	};

	/**
	 * Each event ends with a space, so the trimmed string can be compared directly with a row's
	 * column 4.
	 */
	static class Heard implements IInterstitialEventCallbackListener {
		String heard = "";
		public void OnInterstitialReceiveSuccess() { heard += "success "; }
		public void OnInterstitialReceiveFailed(DAErrorCode e) { heard += "failed " + e.getErrorCode() + " "; }
		public void OnInterstitialClosed() { heard += "closed "; }
	}

	/** A tracking POST to the endpoint for this spot's network with the event code. */
	static boolean tracked(String endpoint, Object[] row, int code) {
		for (String hit : server.hits())
			if (hit.contains(endpoint) && hit.contains("spotKey=med_" + row[0] + "&") && hit.endsWith("&adNetworkName=" + row[1] + "&trackingTypeCode=" + code)) return true;
		return false;
	}

	@Test
	public void aScheduleEntryWithoutANameKeepsTheNamedOnes() {
		// The schedule entry with no AdNetworkName is dropped, and the named entries keep their
		// order.
		com.igaworks.displayad.model.SpotInfo info = com.igaworks.displayad.common.AdResponseParser.parseAdResponse(
				"{\"Result\":true,\"Mediation\":{\"MediationSchedule\":[{},{\"AdNetworkName\":\"AdMob\"},{\"AdNetworkName\":\"IGAW\"}]}}", "Banner", false);
		assertEquals("[AdMob, IGAW]", String.valueOf(info.getMediationOrder()));
	}

	@Test
	public void bannerShowsTheNetworksViewAndTracksRequestAndImpression() throws Exception {
		for (final Object[] row : NETWORKS) {
			String spot = "med_" + row[0];
			Activity activity = TestHost.startedApp();
			final BannerContainerView container = BannerTest.container(activity);
			final BannerTest.Events events = new BannerTest.Events();
			IgawDisplayAd.setBannerEventCallbackListener(activity, spot, events);
			IgawDisplayAd.startBannerAd(activity, spot, container);
			TestHost.waitFor(spot + " banner", new Callable<Boolean>() { public Boolean call() {
				// Both must hold in the same poll. The class is compared exactly, so a subclass of
				// row[2] would not count.
				for (View v : TestHost.views(container)) if (v.getClass() == row[2] && events.has("success")) return true;
				return false;
			} });
			TestHost.waitFor("tracking 7", new Callable<Boolean>() { public Boolean call() {
				return tracked("BannerMediationTrackingBEQ", row, 1) && tracked("BannerMediationTrackingBEQ", row, 2);
			} });
			// Column 3 ends in a space, so for all_failing the expected text is ten "failed 5001"
			// entries followed by "success".
			assertEquals(spot, row[3] + "success", String.join(" ", events.heard));
		}
	}

	@Test
	public void admobAdapterOfASecondSpotReportsToThatSpot() throws Exception {
		Activity activity = TestHost.startedApp();
		final BannerTest.Events events = new BannerTest.Events();
		IgawDisplayAd.setBannerEventCallbackListener(activity, "admob_second", events);
		// The first spot's adapter is created first, so the second getInstance must hand back a
		// separate instance that reports 5001 to admob_second's listener.
		com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter.getInstance("admob_first");
		com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter second = com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter.getInstance("admob_second");
		second.makeBannerView(activity);
		second.startBannerAd(activity);
		TestHost.waitFor("the second spot's failure", new Callable<Boolean>() { public Boolean call() { return events.has("failed 5001"); } });
	}

	@Test
	public void interstitialReportsSuccessAndClose() throws Exception {
		for (final Object[] row : NETWORKS) {
			String spot = "med_" + row[0];
			Activity activity = TestHost.startedApp();
			final Heard events = new Heard();
			IgawDisplayAd.setInterstitialEventCallbackListener(activity, spot, events);
			IgawDisplayAd.showInterstitialAd(activity, spot);
			// The joined events must equal the row exactly, so an extra event keeps the condition
			// false until waitFor gives up.
			TestHost.waitFor(spot + ": " + row[4], new Callable<Boolean>() { public Boolean call() {
				return events.heard.trim().equals(row[4]);
			} });
			// The AdPost row never succeeds, so no interstitial tracking is expected for it.
			if (row[4].toString().contains("success"))
				TestHost.waitFor("tracking 8", new Callable<Boolean>() { public Boolean call() {
					return tracked("InterstitialMediationTrackingBEQ", row, 1) && tracked("InterstitialMediationTrackingBEQ", row, 2);
				} });
		}
	}
}
