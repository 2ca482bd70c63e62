package com.igaworks.displayad.adapter;

import android.content.Context;
import android.view.View;

/**
 * What the banner and interstitial controllers call on a mediated network's adapter.
 */
public interface NetworkAdapterInterface {
	void startBannerAd(Context context);
	void pauseBannerAd();
	void stopBannerAd();
	void destroy();
	View makeBannerView(Context context);
	/**
	 * Every adapter has both banner and interstitial methods, whichever ad type it serves.
	 */
	void showInterstitial(Context context);
	void stopInterstitial();
	String getNetworkName();
}
