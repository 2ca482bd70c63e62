// Stand-in for the Millennial Media SDK (com.millennialmedia.android): a plain replacement so the adapter runs; not the real SDK.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/** Banner: a solid teal placeholder; getAd reports requestCompleted, or requestFailed without an apid. */
public class MMAdView extends RelativeLayout implements MMAd {
	private String apid;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
		setBackgroundColor(0xFF00897B);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void getAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null)
				return;
			if (apid == null || apid.isEmpty())
				listener.requestFailed(this, new MMException("no apid"));
			else
				listener.requestCompleted(this);
		});
	}
}
