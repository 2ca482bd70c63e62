/*
 * Handles the loaded ad bitmap for the interstitial: it shows the bitmap in the fitted image view,
 * darkens the wrapper behind it and then installs a CloseButtonPositioner as the view's size
 * listener. The shared close and expand buttons and their layout params are only held here and
 * passed on; the positioner moves them each time the image is measured.
 */
package com.igaworks.displayad.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.common.ImageCallback;

class ImageLoadCallback implements ImageCallback {
    final InterstitialActivity activity;
    private final FrameLayout.LayoutParams expandParams;
    private final ImageView expandButton;
    private final FrameLayout.LayoutParams closeParams;
    private final LinearLayout rootLayout;
    private final ImageView closeButton;
    private final FrameLayout contentFrame;
    private final LinearLayout imageLayout;
    private final AspectFitImageView imageView;

    ImageLoadCallback(InterstitialActivity interstitialActivity, AspectFitImageView adImage, LinearLayout imageWrapper, FrameLayout frameLayout, LinearLayout mainLayout, android.widget.FrameLayout.LayoutParams closeButtonParams, ImageView closeImage, android.widget.FrameLayout.LayoutParams expandButtonParams, 
            ImageView expandImage)
    {
        activity = interstitialActivity;
        imageView = adImage;
        imageLayout = imageWrapper;
        contentFrame = frameLayout;
        rootLayout = mainLayout;
        closeParams = closeButtonParams;
        closeButton = closeImage;
        expandParams = expandButtonParams;
        expandButton = expandImage;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // A null bitmap changes nothing, so the buttons keep whatever placement they already have.
        if(bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            // The colour is ARGB, alpha 0x66 (about 40% opaque black), so content behind the
            // wrapper stays partly visible.
            imageLayout.setBackgroundColor(Color.parseColor("#66000000"));
            // The listener is set after the bitmap; the image view measures on a later layout
            // pass, where it calls this positioner with the fitted size.
            imageView.setSizeListener(new CloseButtonPositioner(this, contentFrame, rootLayout, closeParams, closeButton, expandParams, expandButton));
        }
    }
}
