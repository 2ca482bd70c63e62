// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain replacement so the adapter runs; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: loadAd reports onAdLoaded (or onError without a placement id); show reports displayed then dismissed. */
public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = placementId != null && !placementId.isEmpty();
			if (listener == null)
				return;
			if (loaded)
				listener.onAdLoaded(this);
			else
				listener.onError(this, new AdError(1002, "no placement id"));
		});
	}

	public boolean show() {
		if (!loaded)
			return false;
		loaded = false;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (listener != null)
				listener.onInterstitialDisplayed(this);
		});
		main.post(() -> {
			if (listener != null)
				listener.onInterstitialDismissed(this);
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
