// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Interstitial: loadInterstitial makes it READY (or reports a failure without an app id); show reports shown then dismissed. */
public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	private final String appId;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		new Handler(Looper.getMainLooper()).post(() -> {
			boolean ok = appId != null && !appId.isEmpty();
			if (ok)
				state = State.READY;
			if (listener == null)
				return;
			if (ok)
				listener.onInterstitialRequestSucceeded(this);
			else
				listener.onInterstitialRequestFailed(this, IMErrorCode.INVALID_REQUEST);
		});
	}

	public void show() {
		if (state != State.READY)
			return;
		state = State.INIT;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			if (listener != null)
				listener.onShowInterstitialScreen(this);
		});
		main.post(() -> {
			if (listener != null)
				listener.onDismissInterstitialScreen(this);
		});
	}
}
