// Stand-in for the AdMob SDK (com.google.android.gms.ads): a plain replacement so the adapter runs; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: loadAd reports onAdLoaded (or onAdFailedToLoad(1) without an ad unit id); show reports onAdOpened then onAdClosed. */
public class InterstitialAd {
	private AdListener listener;
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * A missing ad unit id reports onAdFailedToLoad(1) here, where real AdMob throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = adUnitId != null && !adUnitId.isEmpty();
			if (listener == null)
				return;
			if (loaded)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(1);
		});
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (listener != null)
				listener.onAdOpened();
		});
		main.post(() -> {
			if (listener != null)
				listener.onAdClosed();
		});
	}
}
