/*
 * Runnable that pauses the banner for the spot code given to start, on its Unity banner owner's
 * activity.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;

class PauseBannerTask implements Runnable {

    final IgawDisplayAdUnityBanner owner;

    PauseBannerTask(IgawDisplayAdUnityBanner owner) {
        this.owner = owner;
    }

    private String spotCode;

    /**
     * Returns this for chaining; the spot code stays fixed until start is called again.
     */
    public Runnable start(String spotCode) {
        this.spotCode = spotCode;
        return this;
    }

    @Override
    public void run() {
        IgawDisplayAd.pauseBannerAd(owner.activity, spotCode);
    }
}
