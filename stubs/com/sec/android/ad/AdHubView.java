// Stand-in for the Samsung AdHub SDK (com.sec.android.ad): a plain replacement so the adapter runs; not the real SDK.
package com.sec.android.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.targeting.UserProfile;

/** Banner: a solid navy placeholder; startAd reports onAdReceived, or onAdFailed without an inventory id. */
public class AdHubView extends FrameLayout {
	private String inventoryId;
	private AdNotificationListener listener;

	public AdHubView(Context context) {
		super(context);
		setBackgroundColor(0xFF1428A0);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void init(Context context, String inventoryId, AdSize size) {
		this.inventoryId = inventoryId;
	}

	public void setRefreshRate(int millis) {
	}

	public void setUserProfile(UserProfile profile) {
	}

	public void setLocation(double latitude, double longitude) {
	}

	public void setGeoCoder() {
	}

	public void setListener(AdNotificationListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (inventoryId == null || inventoryId.isEmpty())
				listener.onAdFailed(this, new Exception("no inventory id"));
			else
				listener.onAdReceived(this);
		});
	}

	public void stopAd() {
	}
}
