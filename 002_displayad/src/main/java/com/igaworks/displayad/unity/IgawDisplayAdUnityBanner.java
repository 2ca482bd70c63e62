/*
 * Lets Unity code create, show, pause, stop and hide a banner ad. Each public call wraps its work
 * in a task and posts it to the activity's UI thread, so the call returns at once and the tasks
 * run in posting order. create should come first: only CreateBannerTask sets bannerView, and
 * SetVisibilityTask does nothing while it is null.
 */
package com.igaworks.displayad.unity;

import android.app.Activity;

import com.igaworks.displayad.view.BannerContainerView;

public class IgawDisplayAdUnityBanner {
    private final int POSITION_TOP = 0x00000000;
    private final int POSITION_BOTTOM = 0x00000001;
    Activity activity = null;
    IgawDisplayAdUnityCallbackListener callbackListener = null;
    BannerContainerView bannerView = null;

    /**
     * callbackListener stays null when the one-argument constructor is used.
     */
    public IgawDisplayAdUnityBanner(Activity act, IgawDisplayAdUnityCallbackListener callbackListener) {
        activity = act;
        this.callbackListener = callbackListener;
    }

    public IgawDisplayAdUnityBanner(Activity act) {
        activity = act;
    }

    /**
     * A yPosition of 0 puts the banner at the top, and any other value puts it at the bottom.
     */
    public void create(String spotCode, int yPosition) {
        activity.runOnUiThread((new CreateBannerTask(
                this)).start(spotCode, yPosition));
    }

    public void startBannerAd(String spotCode) {
        activity.runOnUiThread(new StartBannerTask(this).start(spotCode));
    }

    public void pauseBannerAd(String spotCode) {
        activity.runOnUiThread(new PauseBannerTask(this).start(spotCode));
    }

    public void stopBannerAd(String spotCode) {
        activity.runOnUiThread(new StopBannerTask(this));
    }

    public void setVisibility(boolean visible) {
        activity.runOnUiThread(new SetVisibilityTask(this).start(visible));
    }

}
