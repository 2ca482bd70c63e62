// Stand-in for the AdMob SDK (com.google.android.gms.ads): a plain replacement so the adapter runs; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner: a solid blue placeholder; loadAd reports onAdLoaded, or onAdFailedToLoad(1) without an ad unit id. */
public class AdView extends FrameLayout {
	private AdListener listener;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF3366CC);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * A missing ad unit id gives onAdFailedToLoad(1) here, where real AdMob throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (adUnitId == null || adUnitId.isEmpty())
				listener.onAdFailedToLoad(1);
			else
				listener.onAdLoaded();
		});
	}

	public void pause() {
	}

	public void destroy() {
	}
}
