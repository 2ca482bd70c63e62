// Stand-in for the Naver AdPost SDK (com.nbpcorp.mobilead.sdk): a plain replacement so the adapter runs; not the real SDK.
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Banner: a solid green placeholder; start reports onReceive(0), or onReceive(103) without a channel id. */
public class MobileAdView extends View {
	private String channelId;
	private MobileAdListener listener;
	private boolean available;

	public MobileAdView(Context context) {
		super(context);
		setBackgroundColor(0xFF2DB400);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setChannelID(String channelId) {
		this.channelId = channelId;
	}

	public void setTest(boolean test) {
	}

	public void setListener(MobileAdListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(() -> {
			available = channelId != null && !channelId.isEmpty();
			if (listener != null)
				listener.onReceive(available ? 0 : 103);
		});
	}

	public void stop() {
	}

	public void destroy() {
		listener = null;
	}

	public boolean isAdAvailable() {
		return available;
	}
}
