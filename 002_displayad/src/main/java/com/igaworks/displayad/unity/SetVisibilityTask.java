/*
 * Shows or hides the owner's banner view on the UI thread. Hiding uses INVISIBLE, which keeps the
 * view's space in the layout, and the task does nothing before a banner view exists.
 */
package com.igaworks.displayad.unity;

import android.view.View;

class SetVisibilityTask implements Runnable {

    final IgawDisplayAdUnityBanner owner;

    SetVisibilityTask(IgawDisplayAdUnityBanner owner) {
        this.owner = owner;
    }

    private boolean visible;

    public Runnable start(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public void run() {
        if (owner.bannerView != null) {
            if (visible)
                owner.bannerView.setVisibility(View.VISIBLE);
            else
                owner.bannerView.setVisibility(View.INVISIBLE);
        }
    }
}
