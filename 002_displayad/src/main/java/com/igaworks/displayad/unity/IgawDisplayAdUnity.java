package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class IgawDisplayAdUnity extends UnityPlayerActivity {

    // The game's ending-ad listeners wait here until a load or show names the placement whose
    // manager reports the events.
    static IEndingAdEventCallbackListener endingAdEventListener;
    static IEndingAdResultCallbackListener endingAdResultListener;

    /**
     * Defaults to test mode off and sensor landscape off.
     */
    public static void init() {
        init(false, false);
    }

    public static void init(final boolean testMode, final boolean sensorLandscape) {
        // Every SDK call is posted to the UI thread because Unity calls into Java on its own
        // thread.
        UnityPlayer.currentActivity.runOnUiThread((new InitTask()).start(testMode, sensorLandscape));
    }

    public static void destroy() {
        UnityPlayer.currentActivity.runOnUiThread(new DestroyTask());
    }

    public static void loadEndingAd(final String tag) {
        UnityPlayer.currentActivity.runOnUiThread(new LoadEndingAdTask().start(tag));
    }

    public static void showEndingAd(final String tag) {
        // The two-argument overload with useForce off.
        UnityPlayer.currentActivity.runOnUiThread(new ShowEndingAdTask().start(tag, false));
    }

    public static void showEndingAd(final String tag, final boolean useForce) {
        UnityPlayer.currentActivity.runOnUiThread((new ShowEndingAdTask()).start(tag, useForce));
    }

    /**
     * These setters run directly on the calling thread, not on the UI thread.
     */
    public static void setSensorLandscapeEnable(final boolean use) {
        IgawDisplayAd.setSensorLandscapeEnable(use);
    }

    public static void setRefreshTime(final int second) {
        IgawDisplayAd.setRefreshTime(second);
    }

    public static void setLocation(final double latitude, final double longitude) {
        IgawDisplayAd.setLocation(latitude, longitude);
    }

    public static void setEndingAdEventCallbackListener(final String gameObjectName) {
        // gameObjectName is not used: the forwarders always send to the fixed object
        // "IgawDisplayAdPlugin".
        endingAdEventListener = new EndingAdEventForwarder();
    }

    public static void setEndingAdResultCallbackListener(final String gameObjectName) {
        endingAdResultListener = new EndingAdResultForwarder();
    }

    /**
     * Puts the game's listeners on the manager that loads and shows the ending ads of tag.
     */
    static void registerEndingAdListeners(String tag) {
        IgawDisplayAd.setEndingAdEventCallbackListener(UnityPlayer.currentActivity, tag, endingAdEventListener);
        IgawDisplayAd.setEndingAdResultCallbackListener(UnityPlayer.currentActivity, tag, endingAdResultListener);
    }

}
