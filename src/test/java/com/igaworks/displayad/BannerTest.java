package com.igaworks.displayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

	static class Events implements IBannerEventCallbackListener {
		final List<String> heard = new ArrayList<String>();
		public synchronized void OnBannerAdReceiveSuccess() { heard.add("success"); }
		public synchronized void OnBannerAdReceiveFailed(DAErrorCode e) { heard.add("failed " + e.getErrorCode()); }
		synchronized boolean has(String event) { return heard.contains(event); }
	}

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
		TestHost.waitFor("impression", new Callable<Boolean>() { public Boolean call() { return server.hits().contains("GET /imp?c=b1"); } });
		assertTrue(server.requests().toString(), server.requests().get(0).contains("mediaKey=123456&spotKey=banner_spot&"));
	}
}
