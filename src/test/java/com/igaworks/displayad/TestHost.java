package com.igaworks.displayad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** The host app's part in the tests: an activity with the library's meta-data, and waiting. */
public class TestHost {
	/** A started activity whose app carries the given meta-data pairs. */
	public static Activity hostApp(String... metaData) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		// The arguments are key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < metaData.length; i += 2) bundle.putString(metaData[i], metaData[i + 1]);
		// The meta-data is set after setup, which works because the library reads it only at init.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = bundle;
		return activity;
	}

	/** An activity with an app key, after IgawDisplayAd.init has marked the ad id ready. */
	public static Activity startedApp() throws Exception {
		// The library's singletons outlive a test's application: start each test from none.
		java.lang.reflect.Field spots = com.igaworks.displayad.spot.SpotInfoStore.class.getDeclaredField("instance");
		spots.setAccessible(true);
		// SpotInfoStore.instance is static, so the null receiver is ignored and the field is reset
		// for the next getInstance.
		spots.set(null, null);
		com.igaworks.displayad.spot.SpotManager.getInstance().destroySdk();
		final Activity activity = hostApp("igaworks_app_key", "123456");
		IgawDisplayAd.init(activity);
		// Tests request ads only once this holds.
		waitFor("ad id ready", new Callable<Boolean>() {
			public Boolean call() { return com.igaworks.displayad.spot.SpotManager.getInstance().isAdIdReady(); }
		});
		return activity;
	}

	/** Runs the main looper, its clock going with the real one, until the condition holds, for 10 seconds at most. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Ten seconds at most, then the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idleFor advances the main looper's clock 20 ms and runs what is due. The 20 ms sleep
			// lets server and loader threads progress, so the looper clock roughly follows real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) return;
			Thread.sleep(20);
		}
		// fail throws AssertionError, which ends the test.
		fail("timed out waiting for " + what);
	}

	/** Every view below root, root first. */
	public static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.addAll(views(((ViewGroup) root).getChildAt(i)));
		return all;
	}
}
