// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.monetization;

import android.app.Activity;

/** The older API's interstitial: nothing listens to it, so a load has nobody to tell. */
public class IMInterstitial {
	public IMInterstitial(Activity activity, String appId) {
	}

	public void loadInterstitial() {
	}
}
