// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain replacement so the adapter runs; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner: a solid dark-blue placeholder; loadAd reports onAdLoaded, or onError without a placement id. */
public class AdView extends FrameLayout implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
		setBackgroundColor(0xFF3B5998);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (placementId == null || placementId.isEmpty())
				listener.onError(this, new AdError(1002, "no placement id"));
			else
				listener.onAdLoaded(this);
		});
	}

	/**
	 * This is empty in the stub, while the real destroy releases the ad's resources.
	 */
	public void destroy() {
	}
}
