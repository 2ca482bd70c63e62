/*
 * Opens the interstitial's redirect URL through the activity's display helper on any click.
 */
package com.igaworks.displayad.activity;

import android.view.View;

class InterstitialClickListener implements android.view.View.OnClickListener {
    final InterstitialActivity activity;

    InterstitialClickListener(InterstitialActivity interstitialActivity)
    {
        activity = interstitialActivity;
    }

    public void onClick(View view)
    {
        // The view argument is ignored, so one instance can serve several views.
        activity.displayHelper.openLandingPage(activity.redirectUrl, activity.context);
    }
}
