package com.igaworks.displayad.controller;

/**
 * Tries startBannerAd again once; posted while the SDK is still initializing.
 */
class RetryStartTask implements Runnable {
	final BannerSpotManager owner;
	private final String spotKey;

	RetryStartTask(BannerSpotManager owner, String spotKey) {
		this.owner = owner;
		this.spotKey = spotKey;
	}

	public void run() {
		// Runs the whole start again with the spot key captured when posted.
		owner.startBannerAd(spotKey);
	}
}
