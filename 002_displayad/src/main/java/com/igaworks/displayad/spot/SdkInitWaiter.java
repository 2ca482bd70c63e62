/*
 * Runs on its own thread, checking every 200 ms until the ad id is ready, then calls requestAd
 * once and ends; an interrupt ends it without requesting.
 */
package com.igaworks.displayad.spot;

import android.util.Log;

class SdkInitWaiter implements Runnable {
	private final String spotId;
	final EndingAdManager owner;

	SdkInitWaiter(EndingAdManager owner, String spotId) {

		this.owner = owner;

		this.spotId = spotId;
	}

	@Override
	public void run() {

		// poll until the SDK is ready, then request the ad
		while (true) {

			if (SpotManager.getInstance().isAdIdReady()) {

				owner.requestAd(this.spotId);

				return;

			}

			Log.d(owner.logTag, "startBannerAd >> sdk initializing...");

			try {

				Thread.sleep(200);

			} catch (InterruptedException e) {
				return;
			}
		}

	}
}
