package com.igaworks.displayad.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.common.ImageCallback;

/**
 * Once the ad bitmap arrives, it shows the image, dims the backdrop and hands the buttons over to
 * be placed around the image. It holds the views and layout params that CloseButtonPositioner
 * needs later.
 */
class ImageLoadCallback implements ImageCallback {
    final InterstitialActivity activity;
    private final FrameLayout.LayoutParams backParams;
    private final ImageView backButton;
    private final FrameLayout.LayoutParams closeParams;
    private final LinearLayout contentLayout;
    private final ImageView closeButton;
    private final FrameLayout frameLayout;
    private final LinearLayout rootLayout;
    private final AspectFitImageView imageView;

    ImageLoadCallback(InterstitialActivity activity1, AspectFitImageView imageview, LinearLayout linearlayout, FrameLayout framelayout, LinearLayout linearlayout1, android.widget.FrameLayout.LayoutParams layoutparams, ImageView imageview1, android.widget.FrameLayout.LayoutParams layoutparams1, 
            ImageView imageview2)
    {
        activity = activity1;
        imageView = imageview;
        rootLayout = linearlayout;
        frameLayout = framelayout;
        contentLayout = linearlayout1;
        closeParams = layoutparams;
        closeButton = imageview1;
        backParams = layoutparams1;
        backButton = imageview2;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // A null bitmap (failed load) changes nothing: no image, no dim background and no size
        // listener is set.
        if(bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            // 0x66 alpha over black gives about 40% translucent black behind the image.
            rootLayout.setBackgroundColor(Color.parseColor("#66000000"));
            // The listener is set only after the bitmap, so button positions are worked out from
            // the measured image size, not the empty view.
            imageView.setSizeListener(new CloseButtonPositioner(this, frameLayout, contentLayout, closeParams, closeButton, backParams, backButton));
        }
    }
}
