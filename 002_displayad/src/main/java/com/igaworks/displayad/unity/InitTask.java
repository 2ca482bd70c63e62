/*
 * Runnable that initializes the SDK on the current Unity activity, with the two flags captured by
 * start.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;
import com.unity3d.player.UnityPlayer;

class InitTask implements Runnable {

    private boolean testMode;
    private boolean sensorLandscape;

    /**
     * Returns this, so the configured task can be handed on in one expression.
     */
    public Runnable start(boolean testMode, boolean sensorLandscape) {
        this.testMode = testMode;
        this.sensorLandscape = sensorLandscape;
        return this;
    }

    @Override
    public void run() {
        // The activity is read here when the task runs, not when start is called.
        IgawDisplayAd.init(UnityPlayer.currentActivity, testMode, sensorLandscape);
    }
}
