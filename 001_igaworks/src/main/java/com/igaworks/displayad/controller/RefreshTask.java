package com.igaworks.displayad.controller;

/**
 * On each refresh of a running banner it either refetches the campaign from the server (when the
 * spot is refreshable) or moves on to the next network.
 */
class RefreshTask implements Runnable {
	final BannerSpotManager owner;

	RefreshTask(BannerSpotManager owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.bannerActive)
			if (owner.refreshable) {
				owner.requester.sendCampaignRequest(1, null, owner.spotKey, owner);
				// The index goes back to 0 so the refetched campaign's networks are tried again
				// from the first.
				owner.currentIndex = 0;
			}
			else owner.tryNextNetwork();
	}
}
