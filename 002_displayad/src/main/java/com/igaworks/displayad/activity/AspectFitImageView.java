package com.igaworks.displayad.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that sizes itself to fit its drawable's aspect ratio inside the measure bounds and
 * reports the final size to a listener.
 */
public class AspectFitImageView extends ImageView {
    private SizeChangedListener sizeListener;
    private boolean fitToBounds = true;
    final InterstitialActivity activity;
    
    public AspectFitImageView(InterstitialActivity activity1, Context context)
    {
        super(context);
    	activity = activity1;
    }

    public void setSizeListener(SizeChangedListener sizechangedlistener)
    {
        sizeListener = sizechangedlistener;
    }

    // Scales the drawable to the available width, shrinking to the available height if it does not fit
    @Override
    protected void onMeasure(int i, int j)
    {
        Drawable drawable = getDrawable();
        if(drawable != null)
        {
            int k = View.MeasureSpec.getSize(j);
            int l = View.MeasureSpec.getSize(i);
            // Height needed at full width. For example, an 800x600 image at width 400 needs
            // ceil(600*400/800) = 300.
            int i1 = (int)Math.ceil((float)drawable.getIntrinsicHeight() * (float)l / (float)drawable.getIntrinsicWidth());
            if(i1 > k)
            {
                // Too tall, so height is capped at the available height and width is scaled from
                // it. The variables swap roles here: i1 becomes the width and l the height.
                i1 = (int)Math.ceil(((float)k * (float)drawable.getIntrinsicWidth()) / (float)drawable.getIntrinsicHeight());
                l = k;
            } else
            {
                // The fitting case swaps the values so that i1 is the width and l is the height,
                // matching the branch above.
                int j1 = l;
                l = i1;
                i1 = j1;
            }
            setMeasuredDimension(i1, l);
            // The listener fires only for positive sizes. It is called on every measure pass, so
            // it may run more than once.
            if(sizeListener != null && i1 > 0 && l > 0)
            {
                sizeListener.onSizeChanged(i1, l);
                return;
            }
        } else
        {
            super.onMeasure(i, j);
        }
    }
}
