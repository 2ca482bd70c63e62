/*
 * On the UI thread, attaches the game's stored ending-ad listeners to the tag's manager and then
 * shows that tag's ending ad, so events from this show reach Unity.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;
import com.unity3d.player.UnityPlayer;

class ShowEndingAdTask implements Runnable {

    private String tag;
    private boolean useForce;

    public Runnable start(String tag, boolean useForce) {
        this.tag = tag;
        this.useForce = useForce;
        return this;
    }

    @Override
    public void run() {
        IgawDisplayAdUnity.registerEndingAdListeners(tag);
        IgawDisplayAd.showEndingAd(UnityPlayer.currentActivity, tag, useForce);
    }
}
