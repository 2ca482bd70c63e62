// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a plain replacement so the adapter runs; not the real SDK.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
