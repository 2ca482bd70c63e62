// Stand-in for the Samsung AdHub SDK (com.sec.android.ad): a plain replacement so the adapter runs; not the real SDK.
package com.sec.android.ad;

public interface AdInterstitialListener {
	void onAdInterstitialReceived(AdHubInterstitial ad);

	void onAdInterstitialFailed(AdHubInterstitial ad, Exception error);

	void onAdInterstitialClosed(AdHubInterstitial ad);
}
