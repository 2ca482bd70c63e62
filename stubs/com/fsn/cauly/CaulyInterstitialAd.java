// Stand-in for the Cauly SDK (com.fsn.cauly): a plain replacement so the adapter runs; not the real SDK.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: a request reports onReceiveInterstitialAd (or a failure without an app code); show reports onClosedInterstitialAd. */
public class CaulyInterstitialAd {
	private CaulyAdInfo adInfo;
	private CaulyInterstitialAdListener listener;

	public CaulyInterstitialAd() {
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (adInfo != null && adInfo.hasAppCode())
				listener.onReceiveInterstitialAd(this, true);
			else
				listener.onFailedToReceiveInterstitialAd(this, 400, "no app code");
		});
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onClosedInterstitialAd(this);
		});
	}

	public void cancel() {
	}
}
