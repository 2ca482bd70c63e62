// Stand-in for the InMobi SDK (com.inmobi.sdk / com.inmobi.ads): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** Interstitial: load reports onAdLoadSucceeded (ready) or onAdLoadFailed for a placement id below 1; show reports displayed then dismissed. */
public class InMobiInterstitial {
	public interface InterstitialAdListener {
		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map params);

		void onUserLeftApplication(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map rewards);
	}

	private final long placementId;
	private final InterstitialAdListener listener;
	private boolean ready;

	public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	public void load() {
		ready = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			ready = placementId > 0;
			if (listener == null)
				return;
			if (ready)
				listener.onAdLoadSucceeded(this);
			else
				listener.onAdLoadFailed(this, new InMobiAdRequestStatus("invalid placement id"));
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (listener != null)
				listener.onAdDisplayed(this);
		});
		main.post(() -> {
			if (listener != null)
				listener.onAdDismissed(this);
		});
	}
}
