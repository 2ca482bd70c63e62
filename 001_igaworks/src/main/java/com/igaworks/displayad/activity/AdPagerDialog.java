/*
 * Shows a list of ads as a swipeable image pager inside a dimmed dialog, with page-indicator dots
 * laid over the bottom of the pager and a message with two buttons below it. onCreate first calls
 * initDrawables, which reads the density, loads the localized strings, builds the drawables and
 * locks the host Activity to its present orientation. Only then does it call buildContent, which
 * reads all of those fields. The adapter reaches the context back through the dialog reference.
 * onDetachedFromWindow restores the orientation saved by applyOrientation, and onStop releases the
 * pager's image views.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.displayad.common.AdDialogText;
import com.igaworks.displayad.common.DisplayUtils;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.net.NetController;

import java.util.ArrayList;

public class AdPagerDialog extends Dialog {
    /**
     * Ad items, each cast to AdItem; the first item's impression is reported while the content is
     * built, so the list must hold at least one entry by then.
     */
    ArrayList ads;
    /**
     * Given straight to the button that shows the positive text.
     */
    private View.OnClickListener leftClickListener;
    /**
     * Given straight to the button that shows the negative text.
     */
    private View.OnClickListener rightClickListener;
    /**
     * Screen density factor; every pixel size below is a base number multiplied by it and
     * truncated to int.
     */
    private double density;

    private GradientDrawable dialogBackground;
    private GradientDrawable bodyBackground;
    private GradientDrawable buttonBackground;

    private NetController impressionTracker;
    private ViewPager pager;
    private ImagePagerAdapter adapter;

    private LinearLayout indicatorLayout;
    private ShapeDrawable activeDot;
    private ShapeDrawable inactiveDot;
    /**
     * Index of the shown page; updateIndicators marks the dot at this index as active, so it must
     * hold the right value before the dots are rebuilt.
     */
    int currentPage;
    private AdDialogText stringResources;
    /**
     * Orientation the host Activity had requested before the dialog locked it; written by
     * applyOrientation and put back in onDetachedFromWindow.
     */
    private int savedOrientation;
    /**
     * Root view built by buildContent; ParentTouchListener reaches that view's parent through this
     * field.
     */
    View contentView;
    /**
     * True when the device was in landscape as the dialog was created; it picks the pager size in
     * buildContent.
     */
    private boolean isLandscape;

    /**
     * Must be an Activity, because applyOrientation and onDetachedFromWindow cast it, and the
     * adapter starts intents from it.
     */
    Context context;

    /**
     * Only stores its arguments; no views or drawables exist until onCreate runs.
     */
    public AdPagerDialog(Context context, int theme, ArrayList ads, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
    	super(context, theme);
    	this.context = context;
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
        this.ads = ads;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams with only the dim flag set is applied, so the content behind the
        // dialog is darkened by a factor of 0.70.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	    layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    layoutParams.dimAmount = .70f;
        this.getWindow().setAttributes(layoutParams);
        
        // Must run before buildContent, which reads density, isLandscape, the strings and the
        // drawables set here.
        initDrawables();

        this.contentView = buildContent();
        setContentView(this.contentView);

        this.contentView.setOnTouchListener(new ParentTouchListener(this));
    }
    
    @Override
    public void onDetachedFromWindow(){
    	super.onDetachedFromWindow();
    	((Activity)this.context).setRequestedOrientation(this.savedOrientation);
    }
    
    /**
     * Prepares the shared state for buildContent: density, the impression sender, the localized
     * strings, the two dot shapes, the gradient backgrounds and the orientation lock.
     */
    private void initDrawables() {
        this.density = DisplayUtils.getDensity(this.context);
        this.impressionTracker = new NetController(this.context);
        this.stringResources = AdDialogText.getInstance(this.context);
        this.stringResources.loadLocalizedStrings();
        // Dots are 18 base units square, for example 36 by 36 px at density 2.
        int indicatorWidth = (int) (18 * density);
        int indicatorHeight = (int) (18 * density);
        
        this.activeDot = new ShapeDrawable(new OvalShape());
        this.activeDot.getPaint().setColor(Color.parseColor("#02c102"));
        this.activeDot.setIntrinsicWidth(indicatorWidth);
        this.activeDot.setIntrinsicHeight(indicatorHeight);
        this.activeDot.setBounds(0, 0, indicatorWidth, indicatorHeight);
        this.inactiveDot = new ShapeDrawable(new OvalShape());
        this.inactiveDot.getPaint().setColor(Color.parseColor("#3d444e"));
        this.inactiveDot.setIntrinsicWidth(indicatorWidth);
        this.inactiveDot.setIntrinsicHeight(indicatorHeight);
        this.inactiveDot.setBounds(0, 0, indicatorWidth, indicatorHeight);

        int windowBackgroundColors[] = new int[2];
        windowBackgroundColors[0] = 0xff423f3f;
        windowBackgroundColors[1] = 0xff423f3f;
        this.dialogBackground = new GradientDrawable(Orientation.TOP_BOTTOM, windowBackgroundColors);
        this.dialogBackground.setShape(GradientDrawable.RECTANGLE);
        this.dialogBackground.setStroke(1, Color.parseColor("#333030"));
        this.dialogBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int bodyBackgroundColors[] = new int[2];
        bodyBackgroundColors[0] = 0xffe9e9e9;
        bodyBackgroundColors[1] = 0xfff4f4f4;
        this.bodyBackground = new GradientDrawable(Orientation.TOP_BOTTOM, bodyBackgroundColors);
        this.bodyBackground.setShape(GradientDrawable.RECTANGLE);
        this.bodyBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        int buttonBackgroundColors[] = new int[2];
        buttonBackgroundColors[0] = 0xffe9e9e9;
        buttonBackgroundColors[1] = 0xfff4f4f4;
        this.buttonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, buttonBackgroundColors);
        this.buttonBackground.setShape(GradientDrawable.RECTANGLE);
        this.buttonBackground.setStroke(2, Color.parseColor("#999494"));
        this.buttonBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.buttonBackground.setCornerRadius(6);
        this.currentPage = 0;
        // Locks the Activity to its present orientation and records whether that is landscape, for
        // the layout.
        this.isLandscape = applyOrientation((Activity)this.context);
    }

    /**
     * Saves the Activity's currently requested orientation, then requests the orientation the
     * configuration reports now, so the screen stays that way while the dialog is up. It returns
     * true only for landscape; any other value leaves the request unchanged and returns false,
     * which selects the portrait sizes.
     */
    public boolean applyOrientation(Activity activity) {
        this.savedOrientation = activity.getRequestedOrientation();
        int orientation = activity.getResources().getConfiguration().orientation;
        
        switch(orientation) {
            case Configuration.ORIENTATION_PORTRAIT : {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }
            case Configuration.ORIENTATION_LANDSCAPE : {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return true;
            }
            default :
                return false;
        }
    }

	/**
	 * Builds a vertical column: the pager with its dot strip on top, then a thin divider, a bottom
	 * area with the message and the two buttons, and a last divider. Every part shares the same
	 * width.
	 */
	public View buildContent() {
        LinearLayout mainView = new LinearLayout(context);
        mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setGravity(Gravity.CENTER);
        {
            int width = 0;
            int height = 0;
            
    		// Landscape uses 600 by 400 base units, so density 1.5 gives a 900 by 600 px pager.
    		if(this.isLandscape){
    			width = (int)(600 * density);
        		height = (int)(400 * density);
    		}else{
    			// Below density 1, portrait shrinks from 600 by 900 to 500 by 750 base units;
    			// density 0.75 gives 375 by 562 px.
    			if(density >= 1){
    				width = (int)(600 * density);
            		height = (int)(900 * density);
    			}else{
    				width = (int)(500 * density);
            		height = (int)(750 * density);
    			}
    		}
            
            
            FrameLayout imagePagerContainer = new FrameLayout(context);
            LinearLayout.LayoutParams lp = null;
    		
    		if(this.isLandscape){
    			// The container is as wide as the pager and wraps its height, so the pager and the
    			// dot strip laid over it share one box.
    			lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
    		}else{
    			lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
    		}
            
            lp.gravity = Gravity.CENTER;
            imagePagerContainer.setLayoutParams(lp);

            FrameLayout.LayoutParams imagePagerLayoutParams = null;
    		if(this.isLandscape){
    			imagePagerLayoutParams = new FrameLayout.LayoutParams(width, height);
    		}else{
    			imagePagerLayoutParams = new FrameLayout.LayoutParams(width, height);
    		}
            
            this.pager = new ViewPager(context);
            this.pager.setLayoutParams(imagePagerLayoutParams);
            
            
            // The adapter creates one page per ad and reads the context through this dialog.
            this.adapter = new ImagePagerAdapter(this, this.ads);
            this.pager.setAdapter(adapter);
            this.pager.setOnPageChangeListener(new PageChangeListener(this));
            imagePagerContainer.addView(this.pager);

            this.indicatorLayout = new LinearLayout(context);
            FrameLayout.LayoutParams indicatorLayoutParams = null;
    		if(this.isLandscape){
    			// A 40-unit strip as wide as the pager, pinned to the container's bottom so it
    			// sits over the lower edge of the images.
    			indicatorLayoutParams = new FrameLayout.LayoutParams(width, (int)(40 * density));
    		}else{
    			indicatorLayoutParams = new FrameLayout.LayoutParams(width, (int)(40 * density));
    		}
    		
            indicatorLayoutParams.gravity = Gravity.BOTTOM;
            indicatorLayoutParams.topMargin = (int) (2 * density);
            this.indicatorLayout.setLayoutParams(indicatorLayoutParams);
            // Semi-transparent white, so the image shows through behind the dots.
            this.indicatorLayout.setBackgroundColor(Color.parseColor("#8affffff"));
            this.indicatorLayout.setGravity(Gravity.CENTER);
            this.indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Dots appear only for two or more ads; a single ad or a null list hides the strip
            // completely.
            if (ads != null && ads.size() > 1) {
                updateIndicators(0);
                this.indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                this.indicatorLayout.setVisibility(View.GONE);
            }

            // Sent once at build time, for the first ad only.
            reportImpression(((AdItem) ads.get(0)).getImpressionUrl());

            imagePagerContainer.addView(indicatorLayout);

            mainView.addView(imagePagerContainer);

            ImageView dividerView = new ImageView(context);
            if(this.isLandscape){
    			dividerView.setLayoutParams(new LinearLayout.LayoutParams(width, 2));
    		}else{
    			dividerView.setLayoutParams(new LinearLayout.LayoutParams(width, 2));
    		}
            dividerView.setBackgroundColor(Color.parseColor("#36ffffff"));
            mainView.addView(dividerView);

            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = null;
    		if(this.isLandscape){
    			// The bottom area is 146 base units tall: the message line takes its natural
    			// height, and the button row below fills the rest through weight 1.
    			params = new LinearLayout.LayoutParams(width, (int)(146 * density));
    		}else{
    			params = new LinearLayout.LayoutParams(width, (int)(146 * density));
    		}
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setBackgroundDrawable(this.bodyBackground);
            buttonLayout.setLayoutParams(params);
            buttonLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView textview = new TextView(context);
            styleTextView(textview, this.stringResources.quitMessage, 26, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.MARQUEE, false);
            // Selecting the view lets the single marquee line scroll when the message is wider
            // than the dialog.
            textview.setSelected(true);
            textview.setGravity(Gravity.CENTER);
            textview.setPadding((int)(12 * density) , (int)(8 * density) , (int)(12 * density) , 0);
            buttonLayout.addView(textview);

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams weightedParams = null;
    		if(this.isLandscape){
    			// Zero height with weight 1 makes this row take whatever height the message line
    			// leaves.
    			weightedParams = new LinearLayout.LayoutParams(width, 0, 1);
    		}else{
    			weightedParams = new LinearLayout.LayoutParams(width, 0, 1);
    		}
            linearLayout.setLayoutParams(weightedParams);
            linearLayout.setPadding((int)(12 * density), 0, (int)(12 * density), 0);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // This view holds the negative text and the right listener, yet it is added first, so
            // it shows on the left of the row. Weight 1 on both buttons splits the row evenly,
            // with a 12-unit gap between them.
            TextView right = new TextView(context);
            weightedParams = new LinearLayout.LayoutParams(0, (int)(76 * density), 1);
            weightedParams.rightMargin = (int)(12 * density);
            right.setLayoutParams(weightedParams);
            styleTextView(right, stringResources.negativeButtonText, 30, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
            // Both buttons are given the same drawable instance.
            right.setBackgroundDrawable(this.buttonBackground);
            right.setGravity(Gravity.CENTER);
            right.setOnClickListener(this.rightClickListener);

            TextView left = new TextView(context);
            weightedParams = new LinearLayout.LayoutParams(0, (int)(76 * density), 1);
            left.setLayoutParams(weightedParams);
            styleTextView(left, stringResources.positiveButtonText, 30, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
            left.setBackgroundDrawable(this.buttonBackground);
            left.setGravity(Gravity.CENTER);
            left.setOnClickListener(this.leftClickListener);

            linearLayout.addView(right);
            linearLayout.addView(left);
            
            
            buttonLayout.addView(linearLayout);
            mainView.addView(buttonLayout);
            
            
            dividerView = new ImageView(context);
            if(this.isLandscape){
    			dividerView.setLayoutParams(new LinearLayout.LayoutParams(width, 2));
    		}else{
    			dividerView.setLayoutParams(new LinearLayout.LayoutParams(width, 2));
    		}
            dividerView.setBackgroundColor(Color.parseColor("#999494"));
            mainView.addView(dividerView);
        }

        return mainView;
    }

    /**
     * Hands the URL to NetController.sendTracking with the fixed code 6 and null as the third
     * argument.
     */
    private void reportImpression(String impressionUrl) {
        this.impressionTracker.sendTracking(6, impressionUrl, null);
    }

    /**
     * Rebuilds the dot row from scratch. It clears the row, then adds one ImageView per ad: the
     * dot at the currentPage field gets the green shape and every other dot the grey one, each
     * with 8 units of right padding. An exception stops the rebuild and is dropped, leaving the
     * dots added so far.
     */
    void updateIndicators(int currentPage) {
    	try{
	    	this.indicatorLayout.removeAllViewsInLayout();
	    	
	        for (int i=0; i<ads.size(); i++) {
	            ImageView dot = new ImageView(context);
	            dot.setPadding(0, 0, (int) (8 * this.density), 0);
	            if (i == this.currentPage) {
	                dot.setImageDrawable(activeDot);
	            } else {
	                dot.setImageDrawable(inactiveDot);
	            }
	            this.indicatorLayout.addView(dot);
	        }
    	}catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
    	// Recycles the pager's image views and detaches its pages; both fields are then nulled, so
    	// a second onStop skips this work.
    	super.onStop();
    	if (this.adapter != null) {
        	this.adapter.recycleViews();
        	this.adapter = null;
        }
        
        if(this.pager != null) {
        	this.pager.removeAllViews();
        	this.pager = null;
        }
    }
    
    /**
     * Applies the shared text style. Size is given in base units and set in raw pixels after
     * multiplying by density, so 26 at density 2 is 52 px. A maxWidth of 0 leaves the width
     * unbounded, and a null typeface falls back to Typeface.DEFAULT with the given style. Text is
     * ellipsized with MARQUEE and selected so it can scroll, and fakeBold adds its paint flag to
     * the flags already set.
     */
    private void  styleTextView(TextView  textView, String  text, int  size, int  maxWidth, int  color, Typeface  typeface, int  style,
            boolean  singleLine, TextUtils.TruncateAt  truncateAt, boolean  fakeBold) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size*density));
        if (maxWidth != 0) {
            textView.setMaxWidth(maxWidth);
        }
        textView.setTextColor(color);
        if (typeface == null) {
            textView.setTypeface(Typeface.DEFAULT, style);
        } else {
            textView.setTypeface(typeface, style);
        }
        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSelected(true);
        if (fakeBold) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
    }
}
