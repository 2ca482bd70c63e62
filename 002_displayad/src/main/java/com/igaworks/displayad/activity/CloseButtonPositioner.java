package com.igaworks.displayad.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Pins the close button to the image's top-right corner and the back button to its bottom-left
 * corner, inside a container that may be larger than the image.
 */
class CloseButtonPositioner implements SizeChangedListener {
    final ImageLoadCallback parent;
    private final FrameLayout.LayoutParams backParams;
    private final ImageView backButton;
    private final FrameLayout.LayoutParams closeParams;
    private final LinearLayout contentLayout;
    private final ImageView closeButton;
    private final FrameLayout container;

    CloseButtonPositioner(ImageLoadCallback imageloadcallback, FrameLayout framelayout, LinearLayout linearlayout, android.widget.FrameLayout.LayoutParams layoutparams, ImageView imageview, android.widget.FrameLayout.LayoutParams layoutparams1, ImageView imageview1)
    {
        parent = imageloadcallback;
        container = framelayout;
        contentLayout = linearlayout;
        closeParams = layoutparams;
        closeButton = imageview;
        backParams = layoutparams1;
        backButton = imageview1;
    }

    @Override
    public void onSizeChanged(int i, int j)
    {
        int k = container.getWidth();
        int l = contentLayout.getHeight();
        // Half the horizontal gap on each side of the centred image. For example, a 1080-wide
        // container and a 900-wide image give a 90 px margin.
        int i1 = (k - i) / 2;
        // The parameter i is reused here for the vertical gap and no longer holds the image width.
        i = (l - j) / 2;
        // 53 is Gravity.TOP | Gravity.RIGHT.
        closeParams.gravity = 53;
        // The 20 dp inset is scaled by the activity density, so the button sits inside the image
        // edge and not on it.
        closeParams.rightMargin = i1 + (int)(20D * parent.activity.density);
        closeParams.topMargin = i + (int)(20D * parent.activity.density);
        closeButton.setLayoutParams(closeParams);
        // 83 is Gravity.BOTTOM | Gravity.LEFT, with no extra inset, so the back button sits flush
        // on the image corner.
        backParams.gravity = 83;
        backParams.leftMargin = i1;
        backParams.bottomMargin = i;
        backButton.setLayoutParams(backParams);
    }
}
