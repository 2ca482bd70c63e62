/*
 * Tests that IgawDisplayAd.init and the related setters reach the SDK's state. TestHost.hostApp
 * puts the given meta-data pairs into the app's info, and init reads them. The tests check the
 * request string built by SpotManager's request builder, SpotManager's flags and refresh rate, and
 * what destroy clears. None of these tests contacts the ad server.
 */
package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.spot.BannerAdController;
import com.igaworks.displayad.spot.SpotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void initPutsAppKeyAndMarketIntoRequestsAndDestroyClearsWhatInitSet() {
		Activity activity = TestHost.hostApp("igaworks_app_key", "123456");
		IgawDisplayAd.init(activity);
		String url = SpotManager.getInstance().getRequestBuilder().buildAdUrl(activity, "", "spot1", false);
		// The media key comes from the igaworks_app_key meta-data; with no market meta-data the
		// vendor is expected to be google.
		assertTrue(url, url.startsWith("mediaKey=123456&spotKey=spot1&"));
		assertTrue(url, url.contains("&vendor=google&"));

		BannerAdController banner = SpotManager.getOrCreateBannerAd("spot1");
		// Fills the per-spot preference file and the memory cache so the test can see destroy
		// empty both; assertNotSame then shows that destroy dropped the cached banner controller.
		activity.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE).edit().putBoolean("spot1", true).commit();
		ImageLoader.memoryCache.put("http://ads-server.example/img/a.png", null);
		IgawDisplayAd.destroy();
		assertNotSame(banner, SpotManager.getOrCreateBannerAd("spot1"));
		assertTrue(activity.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(ImageLoader.memoryCache.isEmpty());
	}

	@Test
	public void olderMetaDataNamesAndMarketAreRead() {
		// Older meta-data names: adPOPcorn_media_key gives the media key and adPOPcorn_market_info
		// the vendor.
		Activity activity = TestHost.hostApp("adPOPcorn_media_key", "777", "adPOPcorn_market_info", "onestore");
		IgawDisplayAd.init(activity);
		String url = SpotManager.getInstance().getRequestBuilder().buildAdUrl(activity, "", "spot1", false);
		assertTrue(url, url.startsWith("mediaKey=777&"));
		assertTrue(url, url.contains("&vendor=onestore&"));
	}

	@Test
	public void theControllerStackStartsThroughGetInstance() {
		Activity activity = TestHost.hostApp("igaworks_app_key", "123456");
		new com.igaworks.displayad.controller.AdSpotManager();
		com.igaworks.displayad.controller.AdSpotManager.getInstance().startSdk(activity, false, false);
		assertEquals("123456", com.igaworks.displayad.controller.AdSpotManager.getInstance().getParams().getMediaKey());
	}

	@Test
	public void initFlagsSetDebugModeAndSensorLandscape() {
		Activity activity = TestHost.hostApp("igaworks_app_key", "1");
		// The first flag sets debugMode and the second sets sensor landscape; the second init call
		// flips both, so each init overwrites what the previous one set.
		IgawDisplayAd.init(activity, true, false);
		assertTrue(SpotManager.debugMode);
		assertFalse(SpotManager.getInstance().isSensorLandscapeEnabled());
		IgawDisplayAd.init(activity, false, true);
		assertFalse(SpotManager.debugMode);
		assertTrue(SpotManager.getInstance().isSensorLandscapeEnabled());
	}

	@Test
	public void refreshTimeAndLocationReachTheirReaders() {
		Activity activity = TestHost.hostApp("igaworks_app_key", "1");
		IgawDisplayAd.init(activity);
		IgawDisplayAd.setRefreshTime(30);
		IgawDisplayAd.setLocation(37.5, 127.25);
		assertEquals(30, SpotManager.getInstance().getRefreshRate());
		String url = SpotManager.getInstance().getRequestBuilder().buildAdUrl(activity, "", "spot1", false);
		// A location set after init is expected in later request strings as latitude and longitude
		// parameters, with the values as given.
		assertTrue(url, url.contains("&latitude=37.5&longitude=127.25&"));
	}
}
