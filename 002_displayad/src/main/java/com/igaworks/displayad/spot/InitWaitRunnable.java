package com.igaworks.displayad.spot;

import android.util.Log;

/**
 * Polls every 200 ms until the ad id is ready, then shows the ad. It loops forever if the id never
 * becomes ready, unless interrupted.
 */
class InitWaitRunnable  implements Runnable {
	final InterstitialManager owner;
	private final String spotKey;

	InitWaitRunnable(InterstitialManager owner, String spotKey) {
		this.owner = owner;
		this.spotKey = spotKey;
	}

	public void run() {
		while (true) {
			if (SpotManager.getInstance().isAdIdReady()) {
				owner.showInterstitialAd(this.spotKey);
				break;
			}
			Log.d(owner.TAG, "startBannerAd >> sdk initializing...");
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) { break; }
		}
	}
}
