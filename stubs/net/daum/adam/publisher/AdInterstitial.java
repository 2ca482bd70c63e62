// Stand-in for the Daum Ad@m SDK (net.daum.adam.publisher): a plain replacement so the adapter runs; not the real SDK.
package net.daum.adam.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.daum.adam.publisher.impl.AdError;

/** Interstitial: loadAd reports OnAdLoaded then OnAdClosed (shown at once), or OnAdFailed without a client id. */
public class AdInterstitial {
	private String clientId;
	private AdView.OnAdLoadedListener loadedListener;
	private AdView.OnAdFailedListener failedListener;
	private AdView.OnAdClosedListener closedListener;

	public AdInterstitial(Activity activity) {
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setAdCache(boolean cache) {
	}

	public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
		closedListener = listener;
	}

	public void loadAd() {
		Handler main = new Handler(Looper.getMainLooper());
		if (clientId == null || clientId.isEmpty()) {
			main.post(() -> {
				if (failedListener != null)
					failedListener.OnAdFailed(AdError.NO_CLIENT_ID, "no client id");
			});
			return;
		}
		main.post(() -> {
			if (loadedListener != null)
				loadedListener.OnAdLoaded();
		});
		main.post(() -> {
			if (closedListener != null)
				closedListener.OnAdClosed();
		});
	}
}
