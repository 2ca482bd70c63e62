// Stand-in for the MezzoMedia Man SDK (com.mapps.android.view): a plain replacement so the adapter runs; not the real SDK.
package com.mapps.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner: a solid indigo placeholder; StartService reports onChargeableBannerType, or onFailedToReceive(-100) without a key. */
public class AdView extends FrameLayout {
	private final String key;
	private ManAdListner listener;

	public AdView(Context context, String key, int x, int y) {
		super(context);
		this.key = key;
		setBackgroundColor(0xFF663399);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setManAdListner(ManAdListner listener) {
		this.listener = listener;
	}

	public void setUserAage(String age) {
	}

	public void setUserGender(String gender) {
	}

	public void StartService() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (key == null || key.isEmpty())
				listener.onFailedToReceive(this, -100);
			else
				listener.onChargeableBannerType(this, true);
		});
	}

	public void StopService() {
	}
}
