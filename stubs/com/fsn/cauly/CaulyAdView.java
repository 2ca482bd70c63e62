// Stand-in for the Cauly SDK (com.fsn.cauly): a plain replacement so the adapter runs; not the real SDK.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner: a solid orange placeholder; reload reports onReceiveAd, or onFailedToReceiveAd without an app code. */
public class CaulyAdView extends FrameLayout {
	private CaulyAdInfo adInfo;
	private CaulyAdViewListener listener;

	public CaulyAdView(Context context) {
		super(context);
		setBackgroundColor(0xFFE65C00);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
	}

	public void reload() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (adInfo != null && adInfo.hasAppCode())
				listener.onReceiveAd(this, true);
			else
				listener.onFailedToReceiveAd(this, 400, "no app code");
		});
	}

	public void destroy() {
	}
}
