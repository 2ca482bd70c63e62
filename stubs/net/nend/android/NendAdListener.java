// Stand-in for the nend SDK (net.nend.android): a plain replacement so the adapter runs; not the real SDK.
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);

	void onClick(NendAdView view);

	void onDismissScreen(NendAdView view);
}
