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
    
    public AspectFitImageView(InterstitialActivity interstitialActivity, Context context)
    {
        super(context);
    	activity = interstitialActivity;
    }

    public void setSizeListener(SizeChangedListener listener)
    {
        sizeListener = listener;
    }

    // Scales the drawable to the available width, shrinking to the available height if it does not fit
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable drawable = getDrawable();
        if(drawable != null)
        {
            int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int widthThenHeight = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height needed at full width. For example, an 800x600 image at width 400 needs
            // ceil(600*400/800) = 300.
            int heightThenWidth = (int)Math.ceil((float)drawable.getIntrinsicHeight() * (float)widthThenHeight / (float)drawable.getIntrinsicWidth());
            if(heightThenWidth > availableHeight)
            {
                // Too tall, so height is capped at the available height and width is scaled from
                // it. The variables swap roles here: heightThenWidth now holds the width.
                heightThenWidth = (int)Math.ceil(((float)availableHeight * (float)drawable.getIntrinsicWidth()) / (float)drawable.getIntrinsicHeight());
                widthThenHeight = availableHeight;
            } else
            {
                // The fitting case swaps the values so that heightThenWidth is the width and
                // widthThenHeight is the height, matching the branch above.
                int availableWidth = widthThenHeight;
                widthThenHeight = heightThenWidth;
                heightThenWidth = availableWidth;
            }
            setMeasuredDimension(heightThenWidth, widthThenHeight);
            // The listener fires only for positive sizes. It is called on every measure pass, so
            // it may run more than once.
            if(sizeListener != null && heightThenWidth > 0 && widthThenHeight > 0)
            {
                sizeListener.onSizeChanged(heightThenWidth, widthThenHeight);
                return;
            }
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
