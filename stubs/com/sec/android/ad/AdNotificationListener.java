// Stand-in for the Samsung AdHub SDK (com.sec.android.ad): a plain replacement so the adapter runs; not the real SDK.
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView view);

	void onAdFailed(AdHubView view, Exception error);
}
