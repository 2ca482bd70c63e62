/*
 * A LinearLayout used as the slot that holds a banner. The one-argument constructor, used when the
 * view is built in code, makes it full width, wrap-content high, transparent and centred. The XML
 * constructors apply only what the attributes set.
 */
package com.igaworks.displayad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BannerContainerView extends LinearLayout {

    public BannerContainerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
    }

    public BannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerContainerView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }
}
