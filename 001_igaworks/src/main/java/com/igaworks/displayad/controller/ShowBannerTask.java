package com.igaworks.displayad.controller;

import android.view.View;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.spot.AdEventType;

/**
 * Puts the current network's banner into the banner view on the main thread, then arms the
 * refresh timer. Networks that fail isNetworkAllowed run their own adapter and get a request
 * tracking call.
 */
class ShowBannerTask implements Runnable {
	final BannerSpotManager owner;
	private final String spotKey;

	ShowBannerTask(BannerSpotManager owner, String spotKey) {
		this.owner = owner;
		this.spotKey = spotKey;
	}

	public void run() {
		// The banner may have been stopped, or its view released, between posting and running.
		if (owner.bannerView == null || !owner.bannerActive) return;

		String networkName = owner.getCurrentNetwork();
		// The previous network's ad is stopped and its view removed before the next one is added.
		if (owner.adapter != null)
			owner.adapter.stopBannerAd();
		owner.bannerView.removeAllViews();

		if (owner.isNetworkAllowed(networkName)) {
			owner.adapter = NetworkAdapterFactory.getBannerAdapter("IGAW", networkName, spotKey, owner.bannerView);
		} else {
			owner.adapter = NetworkAdapterFactory.getBannerAdapter(networkName, "", spotKey, owner.bannerView);
			if (owner.adapter != null)
				owner.sendTracking(networkName, true, AdEventType.REQEUST.ordinal());
		}

		if (owner.adapter != null) {
			View banner = owner.adapter.makeBannerView(owner.context);
			// A null view leaves the container empty, but the refresh timer below still starts, so
			// a later refresh still happens.
			if (banner != null) {
				owner.bannerView.addView(banner);
				owner.adapter.startBannerAd(owner.context);
			}
		}
		owner.startRefreshTimer();
	}
}
