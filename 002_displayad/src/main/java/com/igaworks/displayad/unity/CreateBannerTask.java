/*
 * Builds, on the UI thread, the view tree that holds a Unity banner and hooks banner events to it.
 * start stores the spot code and position and returns the task itself, so the owner can pass it
 * straight to runOnUiThread. run adds a full-screen vertical layout to the owner's activity and
 * nests a wrap-content child in it. It then puts a new BannerContainerView in the child and
 * records that view on the owner.
 */
package com.igaworks.displayad.unity;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.igaworks.displayad.IgawDisplayAd;
import com.igaworks.displayad.view.BannerContainerView;
import com.unity3d.player.UnityPlayer;

class CreateBannerTask implements Runnable {

    /**
     * Its activity hosts the layouts, and its bannerView field receives the created container.
     */
    final IgawDisplayAdUnityBanner owner;

    CreateBannerTask(IgawDisplayAdUnityBanner owner) {
        this.owner = owner;
    }

    private String spotCode;
    private int position;

    public Runnable start(String spotCode, int position) {
        this.spotCode = spotCode;
        this.position = position;
        return this;
    }

    @Override
    public void run() {
        LinearLayout parentLayout = new LinearLayout(UnityPlayer.currentActivity);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // 0 places the banner at the top, any other value at the bottom
        if (this.position == 0)
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        else if (this.position == 1)
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        else
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // addContentView layers the full-screen layout over the activity's existing content
        // instead of replacing it, so the game view stays beneath the banner.
        owner.activity.addContentView(parentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout childLayout = new LinearLayout(UnityPlayer.currentActivity);
        childLayout.setOrientation(LinearLayout.VERTICAL);
        childLayout.setGravity(Gravity.BOTTOM);
        childLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        owner.bannerView = new BannerContainerView(UnityPlayer.currentActivity);
        childLayout.addView(owner.bannerView);
        parentLayout.addView(childLayout);

        // Banner events for spotCode go to a BannerEventForwarder built around this task.
        IgawDisplayAd.setBannerEventCallbackListener(owner.activity, spotCode, new BannerEventForwarder(this));
    }
}
