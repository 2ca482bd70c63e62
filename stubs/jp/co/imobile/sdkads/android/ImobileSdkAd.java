// Stand-in for the i-mobile SDK (jp.co.imobile.sdkads.android): a plain replacement so the adapter runs; not the real SDK.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Spots are kept by spot id. An inline spot: showAd puts a solid grey placeholder in the given layout and
 * reports onAdShowCompleted. A full-screen spot: start reports onAdReadyCompleted, showAdforce reports
 * onAdShowCompleted then onAdCloseCompleted. Any empty id reports onFailed instead.
 */
public final class ImobileSdkAd {
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();
	private static final Set<String> validSpots = new HashSet<>();
	private static final Set<String> fullScreenSpots = new HashSet<>();

	private ImobileSdkAd() {
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		register(publisherId, mediaId, spotId, false);
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		register(publisherId, mediaId, spotId, true);
	}

	private static void register(String publisherId, String mediaId, String spotId, boolean fullScreen) {
		if (filled(publisherId) && filled(mediaId) && filled(spotId))
			validSpots.add(spotId);
		else
			validSpots.remove(spotId);
		if (fullScreen)
			fullScreenSpots.add(spotId);
		else
			fullScreenSpots.remove(spotId);
	}

	private static boolean filled(String s) {
		return s != null && !s.isEmpty();
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void start(String spotId) {
		if (!fullScreenSpots.contains(spotId))
			return;
		new Handler(Looper.getMainLooper()).post(() -> {
			ImobileSdkAdListener l = listeners.get(spotId);
			if (l == null)
				return;
			if (validSpots.contains(spotId))
				l.onAdReadyCompleted();
			else
				l.onFailed(FailNotificationReason.PARAM);
		});
	}

	public static void stop(String spotId) {
	}

	public static void showAd(Activity activity, String spotId, ViewGroup layout) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ImobileSdkAdListener l = listeners.get(spotId);
			if (!validSpots.contains(spotId)) {
				if (l != null)
					l.onFailed(FailNotificationReason.PARAM);
				return;
			}
			View placeholder = new View(layout.getContext());
			placeholder.setBackgroundColor(0xFF999999);
			layout.removeAllViews();
			layout.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (50 * layout.getResources().getDisplayMetrics().density)));
			if (l != null)
				l.onAdShowCompleted();
		});
	}

	public static void showAdforce(Activity activity, String spotId) {
		if (!validSpots.contains(spotId))
			return;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			ImobileSdkAdListener l = listeners.get(spotId);
			if (l != null)
				l.onAdShowCompleted();
		});
		main.post(() -> {
			ImobileSdkAdListener l = listeners.get(spotId);
			if (l != null)
				l.onAdCloseCompleted();
		});
	}

	public static void activityDestory() {
	}
}
