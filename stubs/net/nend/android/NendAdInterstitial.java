// Stand-in for the nend SDK (net.nend.android): a plain replacement so the adapter runs; not the real SDK.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: loadAd reports SUCCESS (or FAILED_AD_REQUEST without a spot id and api key); showAd reports a CLOSE click. */
public final class NendAdInterstitial {
	public enum NendAdInterstitialStatusCode {
		SUCCESS, FAILED_AD_REQUEST, FAILED_AD_INCOMPLETE, FAILED_AD_DOWNLOAD
	}

	public enum NendAdInterstitialClickType {
		CLOSE
	}

	public interface OnCompletionListener {
		void onCompletion(NendAdInterstitialStatusCode status);
	}

	public interface OnClickListener {
		void onClick(NendAdInterstitialClickType clickType);
	}

	private static OnCompletionListener listener;
	private static boolean loaded;

	private NendAdInterstitial() {
	}

	public static void loadAd(Context context, String apiKey, int spotId) {
		boolean ok = spotId > 0 && apiKey != null && !apiKey.isEmpty();
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = ok;
			if (listener != null)
				listener.onCompletion(ok ? NendAdInterstitialStatusCode.SUCCESS
						: NendAdInterstitialStatusCode.FAILED_AD_REQUEST);
		});
	}

	public static void setListener(OnCompletionListener completionListener) {
		listener = completionListener;
	}

	public static void showAd(Activity activity, OnClickListener clickListener) {
		if (!loaded)
			return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (clickListener != null)
				clickListener.onClick(NendAdInterstitialClickType.CLOSE);
		});
	}
}
