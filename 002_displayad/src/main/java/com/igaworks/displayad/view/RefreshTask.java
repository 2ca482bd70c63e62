/*
 * Runs after the refresh delay and requests a new campaign with the shown item's network name and
 * tracking code, unless refreshPending was cleared in the meantime.
 */
package com.igaworks.displayad.view;

import com.igaworks.displayad.model.AdItem;

class RefreshTask implements Runnable {

    final AdBannerView owner;

    RefreshTask(AdBannerView owner, AdItem adItem, String trackingCode) {
        this.owner = owner;
        this.adItem = adItem;
        this.trackingCode = trackingCode;
    }

    private final AdItem adItem;
    private final String trackingCode;

    @Override
    public void run() {
        if (owner.refreshPending)
            owner.adRequester.requestCampaign(1, adItem.getAdNetworkName(), trackingCode, owner);
    }
}
