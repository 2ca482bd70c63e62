// Stand-in for the Millennial Media SDK (com.millennialmedia.android): a plain replacement so the adapter runs; not the real SDK.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: fetch reports requestCompleted (ad available) or requestFailed without an apid; display reports overlay launched then closed. */
public class MMInterstitial implements MMAd {
	private String apid;
	private RequestListener listener;
	private boolean available;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void fetch() {
		new Handler(Looper.getMainLooper()).post(() -> {
			available = apid != null && !apid.isEmpty();
			if (listener == null)
				return;
			if (available)
				listener.requestCompleted(this);
			else
				listener.requestFailed(this, new MMException("no apid"));
		});
	}

	public boolean isAdAvailable() {
		return available;
	}

	public void display() {
		if (!available)
			return;
		available = false;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (listener != null)
				listener.MMAdOverlayLaunched(this);
		});
		main.post(() -> {
			if (listener != null)
				listener.MMAdOverlayClosed(this);
		});
	}
}
