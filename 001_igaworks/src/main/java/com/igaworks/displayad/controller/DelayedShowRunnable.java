package com.igaworks.displayad.controller;

/**
 * Tries showInterstitial again once; posted while the SDK is still initializing.
 */
class DelayedShowRunnable implements Runnable {
	final InterstitialAdController owner;
	private final String spotKey;

	DelayedShowRunnable(InterstitialAdController owner, String spotKey) {
		this.owner = owner;
		this.spotKey = spotKey;
	}

	/**
	 * Reuses the spot key captured when posted; the controller decides again whether the SDK is
	 * ready.
	 */
	public void run() {
		owner.showInterstitial(spotKey);
	}
}
