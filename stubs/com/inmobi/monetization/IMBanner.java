// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner: a solid violet placeholder; loadBanner reports onBannerRequestSucceeded, or onBannerRequestFailed without an app id. */
public class IMBanner extends FrameLayout {
	private final String appId;
	private IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
		this.appId = appId;
		setBackgroundColor(0xFF9C27B0);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int seconds) {
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (appId == null || appId.isEmpty())
				listener.onBannerRequestFailed(this, IMErrorCode.INVALID_REQUEST);
			else
				listener.onBannerRequestSucceeded(this);
		});
	}

	public void stopLoading() {
	}
}
