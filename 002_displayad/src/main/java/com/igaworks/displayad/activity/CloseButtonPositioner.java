package com.igaworks.displayad.activity;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Pins the close button to the image's top-right corner and the expand button to its bottom-left
 * corner, inside a container that may be larger than the image.
 */
class CloseButtonPositioner implements SizeChangedListener {
    final ImageLoadCallback parent;
    private final FrameLayout.LayoutParams expandParams;
    private final ImageView expandButton;
    private final FrameLayout.LayoutParams closeParams;
    private final LinearLayout rootLayout;
    private final ImageView closeButton;
    private final FrameLayout container;

    CloseButtonPositioner(ImageLoadCallback imageLoadCallback, FrameLayout contentFrame, LinearLayout mainLayout, android.widget.FrameLayout.LayoutParams closeButtonParams, ImageView closeImage, android.widget.FrameLayout.LayoutParams expandButtonParams, ImageView expandImage)
    {
        parent = imageLoadCallback;
        container = contentFrame;
        rootLayout = mainLayout;
        closeParams = closeButtonParams;
        closeButton = closeImage;
        expandParams = expandButtonParams;
        expandButton = expandImage;
    }

    @Override
    public void onSizeChanged(int width, int height)
    {
        int containerWidth = container.getWidth();
        int rootHeight = rootLayout.getHeight();
        // Half the horizontal gap on each side of the centred image. For example, a 1080-wide
        // container and a 900-wide image give a 90 px margin.
        int horizontalMargin = (containerWidth - width) / 2;
        int verticalMargin = (rootHeight - height) / 2;
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The 20 dp inset is scaled by the activity's scaleX, so the button sits inside the image
        // edge and not on it.
        closeParams.rightMargin = horizontalMargin + (int)(20D * parent.activity.scaleX);
        closeParams.topMargin = verticalMargin + (int)(20D * parent.activity.scaleX);
        closeButton.setLayoutParams(closeParams);
        // No extra inset here, so the expand button sits flush on the image corner.
        expandParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        expandParams.leftMargin = horizontalMargin;
        expandParams.bottomMargin = verticalMargin;
        expandButton.setLayoutParams(expandParams);
    }
}
