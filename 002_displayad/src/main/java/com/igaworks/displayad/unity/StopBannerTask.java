/*
 * Runnable that stops the banner on its Unity banner owner's activity; unlike pausing, it takes no
 * spot code.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;

class StopBannerTask implements Runnable {

    final IgawDisplayAdUnityBanner owner;

    StopBannerTask(IgawDisplayAdUnityBanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        IgawDisplayAd.stopBannerAd(owner.activity);
    }
}
