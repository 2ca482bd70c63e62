package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;

/**
 * Starts the banner in the view that create put on the overlay.
 */
class StartBannerTask implements Runnable {

    final IgawDisplayAdUnityBanner owner;

    StartBannerTask(IgawDisplayAdUnityBanner owner) {
        this.owner = owner;
    }

    private String spotCode;

    public Runnable start(String spotCode) {
        this.spotCode = spotCode;
        return this;
    }

    @Override
    public void run() {
        // bannerView is read when the task runs, so create must have set it by then, or null is
        // passed.
        IgawDisplayAd.startBannerAd(owner.activity, spotCode, owner.bannerView);
    }
}
