/*
 * Shows an ad as a dimmed dialog over an Activity, using either a JavaScript-enabled WebView or an
 * image in a fixed scaled box. A close button sits top-right and a toggle button bottom-left; in
 * web mode a large spinner covers the box. onCreate sets the dim, runs initStyles and then
 * buildContentView, which reads the scale, orientation and content mode that initStyles stored.
 * onDetachedFromWindow posts the WebView teardown to the main thread and restores the host's
 * orientation saved at start.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.igaworks.displayad.common.DisplayScale;
import com.igaworks.displayad.model.AdItem;

public class PopupAdDialog extends Dialog {
    private final String tag = "PopupAdDialog";
    Context context;
    AdItem adInfo;
    private double scaleX;
    private double scaleY;
    private View contentView;
    private GradientDrawable borderGradient;
    private GradientDrawable normalGradient;
    private GradientDrawable buttonGradient;
    private boolean isLandscape;
    boolean closed;
    private int originalOrientation;
    private String closeButtonUrl;
    WebView webView;
    private boolean useWebView;
    String webData;
    AdDisplayHelper helper;
    ProgressBar progressBar;

	/**
	 * hostContext must be an Activity: initStyles and onDetachedFromWindow cast it.
	 */
	public PopupAdDialog(Context hostContext, int theme, AdItem adItem, String closeButtonImageUrl) {
		super(hostContext, theme);
		// The field initialisers are set here before the arguments. closeButtonUrl is set to "" and
		// then overwritten by the argument.
		closed = false;
		closeButtonUrl = "";
		webData = "";
		helper = AdDisplayHelper.getInstance();
		context = hostContext;
		adInfo = adItem;
		closeButtonUrl = closeButtonImageUrl;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        android.view.WindowManager.LayoutParams windowParams = new android.view.WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND makes dimAmount darken the host activity at 70%.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.7F;
        getWindow().setAttributes(windowParams);
        // Must come before buildContentView, which reads scaleX, scaleY, isLandscape and
        // useWebView set here.
        initStyles();
        contentView = buildContentView();
        setContentView(contentView);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Any exception is swallowed, including a ClassCastException from a non-Activity context;
        // the teardown is posted first so it is queued even if restoring orientation fails.
        try
        {
            (new Handler(Looper.getMainLooper())).post(new WebViewDestroyer(this));
            ((Activity)context).setRequestedOrientation(originalOrientation);
        }
        catch(Exception exception) { }
    }

    private void initStyles()
    {
        // initScale runs before getScaleX and getScaleY are read.
        DisplayScale.initScale((Activity)context);
        scaleX = DisplayScale.getScaleX();
        scaleY = DisplayScale.getScaleY();
        // Both gradient stops are the same value, so this drawable is a solid fill with a
        // one-pixel stroke.
        borderGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            -12435649, -12435649
        });
        borderGradient.setShape(GradientDrawable.RECTANGLE);
        borderGradient.setStroke(1, Color.parseColor("#333030"));
        borderGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            -1447447, -723724
        });
        normalGradient.setShape(GradientDrawable.RECTANGLE);
        normalGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            -1447447, -723724
        });
        buttonGradient.setShape(GradientDrawable.RECTANGLE);
        buttonGradient.setStroke(2, Color.parseColor("#999494"));
        buttonGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonGradient.setCornerRadius(6F);
        // Saved before anything changes the host's orientation, so onDetachedFromWindow can put it
        // back.
        originalOrientation = ((Activity)context).getRequestedOrientation();
        isLandscape = helper.isLandscape((Activity)context);
        // Read once here; buildContentView branches on useWebView and later code uses webData.
        useWebView = adInfo.isWebContent();
        webData = adInfo.getWebData();
    }

    public View buildContentView()
    {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        FrameLayout frameLayout = new FrameLayout(context);
        int boxHeight;
        int boxWidth;
        if(isLandscape)
        {
            // The ad box is 900x600 in landscape and 600x900 in portrait. Both use scaleX as the
            // scale, so the aspect ratio holds on any screen.
            boxWidth = (int)(900D * scaleX);
            // For example scaleX 1.5 gives 1350 by 900 in landscape and 900 by 1350 in portrait;
            // the cast truncates fractions.
            boxHeight = (int)(scaleX * 600D);
        } else
        {
            boxWidth = (int)(600D * scaleX);
            boxHeight = (int)(scaleX * 900D);
        }
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(boxWidth, boxHeight);
        boxParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(boxParams);
        if(useWebView)
        {
        	// The content fills the whole box, so the buttons added later overlap its corners.
        	FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(boxWidth, boxHeight);
            webView = new WebView(context);
            
            webView.setLayoutParams(contentParams);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new PopupChromeClient(this, this));
            webView.setWebViewClient(new PopupWebViewClient(this));
            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setHorizontalScrollbarOverlay(false);
            webView.setBackgroundColor(Color.BLACK);
            frameLayout.addView(webView);
            // Loading is deferred: WebDataLoader is posted to run on the WebView 500 ms after the
            // view is built.
            webView.postDelayed(new WebDataLoader(this), 500L);
        } else
        {
        	FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(boxWidth, boxHeight);
        	
            ImageView adImage = new ImageView(context);
            adImage.setLayoutParams(contentParams);
            frameLayout.addView(adImage);
            // Uses only the first entry of the image list; an empty list makes List.get(0) throw.
            // The image is requested at the box size.
            com.igaworks.displayad.common.ImageLoader.loadImage(((com.igaworks.displayad.model.AdCreative)adInfo.getImageList().get(0)).getImageUrl(), adImage, boxWidth, boxHeight);
            adImage.setOnClickListener(new AdClickListener(this));
        }
        rootLayout.addView(frameLayout);
        // The close button is square, 58 units scaled by scaleX. Both values use the width
        // scale.
        int closeHeight = (int)(58D * scaleX);
        int closeWidth = (int)(58D * scaleX);
        // close button in the top right corner
        ImageView closeButton = new ImageView(context);
        // The LayoutParams constructor takes (width, height). closeWidth and closeHeight are equal
        // here, so the order has no effect.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeWidth, closeHeight);
        // The top margin comes from the default top placement.
        closeParams.gravity = Gravity.RIGHT;
        // Right inset scales with scaleX and top inset with scaleY; with scaleX 1.5 and scaleY 2
        // the margins are 30 and 40.
        closeParams.rightMargin = (int)(scaleX * 20D);
        closeParams.topMargin = (int)(scaleY * 20D);
        closeButton.setLayoutParams(closeParams);
        com.igaworks.displayad.common.ImageLoader.loadImage(closeButtonUrl, closeButton, closeHeight, closeWidth);
        // FrameLayout draws children in the order they are added, so the close button appears
        // above the content.
        frameLayout.addView(closeButton);
        closeButton.setOnClickListener(new DismissClickListener(this));

        String open = "https://assets.example/popup/res/btn_off.png";
        String close = "https://assets.example/popup/res/btn_on.png";
        
        // toggle button in the bottom left corner
        ImageView toggleButton = new ImageView(context);
        // The bottom-left button is 33 wide and 31 high. expandedWidth (125 scaled) is passed to
        // the toggle listener together with the height.
        int toggleHeight = (int)(scaleX * 31D);
        // With scaleX 1.5 the toggle is 49 wide and 46 high, and expandedWidth is 187, each
        // truncated.
        int toggleWidth = (int)(scaleX * 33D);
        int expandedWidth = (int)(scaleX * 125D);
        FrameLayout.LayoutParams toggleParams = new FrameLayout.LayoutParams(toggleWidth, toggleHeight);
        com.igaworks.displayad.common.ImageLoader.loadImage(open, toggleButton, toggleWidth, toggleHeight);
        toggleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        
        toggleButton.setLayoutParams(toggleParams);
        // The listener gets the same toggleParams object that is set on the button, together with
        // expandedWidth and toggleHeight.
        toggleButton.setOnClickListener(new ExpandToggleListener(context, toggleParams, expandedWidth, toggleHeight, toggleButton));
        frameLayout.addView(toggleButton);
        
        if(useWebView)
        {
            LinearLayout progressLayout = new LinearLayout(context);
            // The spinner is centred over the whole ad box.
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progressLayout.setLayoutParams(progressParams);
            progressLayout.setOrientation(LinearLayout.HORIZONTAL);
            progressLayout.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressLayout.addView(progressBar);
            // Added last, so the spinner is drawn above the WebView and both buttons.
            frameLayout.addView(progressLayout);
            helper.showProgressBar(progressBar);
        }
        // The root only wraps the centred box; the dialog window supplies the dim around it.
        return rootLayout;
    }
}
