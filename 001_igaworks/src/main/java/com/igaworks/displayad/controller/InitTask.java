package com.igaworks.displayad.controller;

import android.content.Context;

/**
 * Started last by AdSpotManager.startSdk: marks the SDK initialized, so the banner and
 * interstitial starts waiting on it go ahead.
 */
class InitTask extends Thread {
	final AdSpotManager owner;

	/**
	 * The context is accepted but not stored; run never needs it.
	 */
	InitTask(AdSpotManager owner, Context context) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// initialized is set before initializing clears, so there is no moment when both flags
		// read false.
		owner.setInitialized(true);
		owner.initializing = false;
	}
}
