// Stand-in for the Daum Ad@m SDK (net.daum.adam.publisher): a plain replacement so the adapter runs; not the real SDK.
package net.daum.adam.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import net.daum.adam.publisher.impl.AdError;

/** Banner: a solid yellow placeholder; resume reports OnAdLoaded, or OnAdFailed without a client id. */
public class AdView extends FrameLayout {
	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	private String clientId;
	private OnAdLoadedListener loadedListener;
	private OnAdFailedListener failedListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFFFFCC00);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdInfo(AdInfo info) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void resume() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (clientId == null || clientId.isEmpty()) {
				if (failedListener != null)
					failedListener.OnAdFailed(AdError.NO_CLIENT_ID, "no client id");
			} else if (loadedListener != null) {
				loadedListener.OnAdLoaded();
			}
		});
	}

	public void pause() {
	}

	public void destroy() {
	}
}
