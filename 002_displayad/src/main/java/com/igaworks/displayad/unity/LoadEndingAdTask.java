/*
 * Runnable that registers the Unity ending-ad listeners for a tag and then loads that tag's ending
 * ad.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;
import com.unity3d.player.UnityPlayer;

class LoadEndingAdTask implements Runnable {

    private String tag;

    public Runnable start(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void run() {
        // Registration comes before the load, so the listeners are in place before the load
        // starts.
        IgawDisplayAdUnity.registerEndingAdListeners(tag);
        IgawDisplayAd.loadEndingAd(UnityPlayer.currentActivity, tag);
    }
}
