package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;
import com.unity3d.player.UnityPlayer;

/**
 * Its fields are set by start before the task is posted, so start must be called before run.
 */
class ShowEndingAdTask implements Runnable {

    private String tag;
    private boolean testMode;

    /**
     * Returns this so the configured task can be handed straight to runOnUiThread.
     */
    public Runnable start(String tag, boolean testMode) {
        this.tag = tag;
        this.testMode = testMode;
        return this;
    }

    @Override
    public void run() {
        IgawDisplayAdUnity.registerEndingAdListeners(tag);
        IgawDisplayAd.showEndingAd(UnityPlayer.currentActivity, tag, testMode);
    }
}
