// Stand-in for the AdMob SDK (com.google.android.gms.ads): a plain replacement so the adapter runs; not the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
	public AdListener() {
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
