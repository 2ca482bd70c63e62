// Stand-in for the InMobi SDK (com.inmobi.sdk / com.inmobi.ads): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;

/** Banner: a solid purple placeholder; load reports onAdLoadSucceeded, or onAdLoadFailed for a placement id below 1. */
public class InMobiBanner extends FrameLayout {
	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner banner);

		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiBanner banner);

		void onAdDismissed(InMobiBanner banner);

		void onAdInteraction(InMobiBanner banner, Map params);

		void onUserLeftApplication(InMobiBanner banner);

		void onAdRewardActionCompleted(InMobiBanner banner, Map rewards);
	}

	private final long placementId;
	private BannerAdListener listener;

	public InMobiBanner(Activity activity, long placementId) {
		super(activity);
		this.placementId = placementId;
		setBackgroundColor(0xFF7B1FA2);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	/**
	 * The stub ignores this and never refreshes, while the real banner reloads at this interval.
	 */
	public void setRefreshInterval(int seconds) {
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (placementId > 0)
				listener.onAdLoadSucceeded(this);
			else
				listener.onAdLoadFailed(this, new InMobiAdRequestStatus("invalid placement id"));
		});
	}
}
