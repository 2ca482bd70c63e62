// Stand-in for the MezzoMedia Man SDK (com.mapps.android.view): a plain replacement so the adapter runs; not the real SDK.
package com.mapps.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Interstitial: ShowInterstitialView reports onInterstitalToReceive, or onFailedToReceive(-100) without a key; the SDK has no close callback. */
public class AdInterstitialView extends View {
	private String key;
	private ManAdListner adListener;
	private ManInterstitalListener interstitialListener;

	public AdInterstitialView(Context context) {
		super(context);
	}

	public void setManAdListner(ManAdListner listener) {
		adListener = listener;
	}

	public void setInterstitalListener(ManInterstitalListener listener) {
		interstitialListener = listener;
	}

	public void initalize(String key) {
		this.key = key;
	}

	public void ShowInterstitialView() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (key == null || key.isEmpty()) {
				if (adListener != null)
					adListener.onFailedToReceive(this, -100);
			} else if (interstitialListener != null) {
				interstitialListener.onInterstitalToReceive(this, 0);
			}
		});
	}
}
