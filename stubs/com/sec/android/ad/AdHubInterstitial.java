// Stand-in for the Samsung AdHub SDK (com.sec.android.ad): a plain replacement so the adapter runs; not the real SDK.
package com.sec.android.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: startAd reports received then closed (shown at once), or failed without an inventory id. */
public class AdHubInterstitial {
	private final String inventoryId;
	private AdInterstitialListener listener;

	public AdHubInterstitial(Activity activity, String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public void setListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		Handler main = new Handler(Looper.getMainLooper());
		if (inventoryId == null || inventoryId.isEmpty()) {
			main.post(() -> {
				if (listener != null)
					listener.onAdInterstitialFailed(this, new Exception("no inventory id"));
			});
			return;
		}
		main.post(() -> {
			if (listener != null)
				listener.onAdInterstitialReceived(this);
		});
		main.post(() -> {
			if (listener != null)
				listener.onAdInterstitialClosed(this);
		});
	}
}
