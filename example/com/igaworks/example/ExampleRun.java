/*
 * Starts the ad server, puts an app key into the application's manifest meta-data and launches
 * ExampleActivity twice, then prints one line per ad format from what Robolectric recorded. Those
 * records are the image drawn in the banner, the next started activity, the latest dialog before
 * and after back is pressed, and the messages UnityPlayer collected. runFor keeps the paused main
 * looper moving while real time passes, so network threads and the callbacks they post both make
 * progress. The server is stopped in finally, even when a lookup throws.
 */
package com.igaworks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.unity3d.player.UnityPlayer;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example app under Robolectric against the stand-in ad server and prints what each
 * screen shows. Started by the README's example command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		AdServer server = AdServer.start();
		try {
			// The host app's manifest meta-data.
			Bundle metaData = new Bundle();
			metaData.putString("igaworks_app_key", "123456");
			// The key is installed before buildActivity, so it is already there when setup()
			// drives the activity through its lifecycle.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;

			ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			// 4000 ms in 20 ms steps is 200 turns, which leaves time for the server answers and
			// image loads to arrive and be posted.
			runFor(4000);
			ImageView bannerImage = shownImage(app.banner);
			// The printed URL comes from the first banner campaign stored for banner_spot, not
			// from the view; the view search above only decides whether anything was drawn.
			AdItem bannerAd = (AdItem) SpotInfoStore.getInstance(app).getSpot("banner_spot").getBannerCampaigns().get(0);
			System.out.println("banner      : " + (bannerImage == null ? "nothing shown" : "shows "
					+ ((AdCreative) bannerAd.getImageList().get(0)).getImageUrl() + " in the container"));
			Intent interstitial = shadowOf(app).getNextStartedActivity();
			System.out.println("interstitial: " + (interstitial == null ? "not started" : interstitial.getComponent().getShortClassName()
					+ " started with " + interstitial.getStringExtra("imageURL")));
			Dialog popup = ShadowDialog.getLatestDialog();
			System.out.println("popup       : " + (popup == null ? "none" : popup.getClass().getSimpleName() + (popup.isShowing() ? " showing" : " closed")));
			app.onBackPressed();
			// The latest dialog is read again after the back press, so this line reflects whatever
			// the press opened.
			Dialog ending = ShadowDialog.getLatestDialog();
			System.out.println("ending ad   : " + ending.getClass().getSimpleName() + (ending.isShowing() ? " showing" : " closed"));
			System.out.println("app heard   : " + app.heard);

			// A fresh activity, so the banner search on its decor view cannot find the first
			// activity's views.
			ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			game.playAsUnityGame();
			runFor(3000);
			System.out.println("unity game  : banner " + (shownImage((ViewGroup) game.getWindow().getDecorView()) == null ? "not shown" : "shown")
					+ ", heard " + UnityPlayer.messages);
			System.out.println("server hits : " + server.hits());
		} finally {
			server.stop();
		}
	}

	/**
	 * Each turn idles the main looper by 20 ms of virtual time and also sleeps 20 ms of real time.
	 * The number of turns is millis / 20, rounded up: 3000 gives 150.
	 */
	static void runFor(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/**
	 * A depth-first search that returns the first ImageView holding a drawable, or null. An
	 * ImageView with no drawable is not a ViewGroup, so its branch ends there.
	 */
	static ImageView shownImage(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return (ImageView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = shownImage(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}
}
