// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial ad);

	void onDismissInterstitialScreen(IMInterstitial ad);

	void onLeaveApplication(IMInterstitial ad);

	void onInterstitialRequestSucceeded(IMInterstitial ad);

	void onInterstitialRequestFailed(IMInterstitial ad, IMErrorCode errorCode);

	void onInterstitialInteraction(IMInterstitial ad, Map params);
}
