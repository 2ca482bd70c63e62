// Stand-in for the nend SDK (net.nend.android): a plain replacement so the adapter runs; not the real SDK.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Banner: a solid red placeholder; loadAd reports onReceiveAd, or onFailedToReceiveAd without a spot id and api key. */
public class NendAdView extends FrameLayout {
	public enum NendError {
		INVALID_SPOT("spot id or api key missing");

		private final String message;

		NendError(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	private final int spotId;
	private final String apiKey;
	private NendAdListener listener;
	private NendError error;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		this.spotId = spotId;
		this.apiKey = apiKey;
		setBackgroundColor(0xFFCC3333);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			error = spotId > 0 && apiKey != null && !apiKey.isEmpty() ? null : NendError.INVALID_SPOT;
			if (listener == null)
				return;
			if (error == null)
				listener.onReceiveAd(this);
			else
				listener.onFailedToReceiveAd(this);
		});
	}

	public void pause() {
	}

	public NendError getNendError() {
		return error;
	}
}
