package com.igaworks.displayad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.igaworks.displayad.common.DisplayScale;
import com.igaworks.displayad.model.AdItem;

/**
 * A dialog that shows a popup ad, either HTML in a WebView or an image, with a close button and a
 * bottom-left toggle button. When it detaches, it restores the host activity's orientation and
 * tears down the WebView.
 */
public class PopupAdDialog extends Dialog {
    private final String tag = "PopupAdDialog";
    Context context;
    AdItem adInfo;
    private double screenWidth;
    private double screenHeight;
    private View contentView;
    private GradientDrawable borderGradient;
    private GradientDrawable normalGradient;
    private GradientDrawable buttonGradient;
    private boolean isLandscape;
    boolean closed;
    private int originalOrientation;
    private String content;
    WebView webView;
    private boolean useWebView;
    String landingUrl;
    AdDisplayHelper helper;
    ProgressBar progressBar;

	public PopupAdDialog(Context context1, int i, AdItem adItem2, String open) {
		super(context1, i);
		// The field initialisers are set here before the arguments. content is set to "" and then
		// overwritten by open, which is the close-button image URL.
		closed = false;
		content = "";
		landingUrl = "";
		helper = AdDisplayHelper.getInstance();
		context = context1;
		adInfo = adItem2;
		content = open;
	}

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        android.view.WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams();
        // Flag 2 is FLAG_DIM_BEHIND, which makes dimAmount darken the host activity at 70%.
        layoutparams.flags = 2;
        layoutparams.dimAmount = 0.7F;
        getWindow().setAttributes(layoutparams);
        initStyles();
        contentView = buildContentView();
        setContentView(contentView);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Teardown is posted to the main looper, and any failure is swallowed. The cast of context
        // to Activity would throw here if the dialog was not built from an Activity.
        try
        {
            (new Handler(Looper.getMainLooper())).post(new WebViewDestroyer(this));
            ((Activity)context).setRequestedOrientation(originalOrientation);
        }
        catch(Exception exception) { }
    }

    private void initStyles()
    {
        // The scale must be initialised before it is read. context must be an Activity, or the
        // cast throws.
        DisplayScale.initScale((Activity)context);
        screenWidth = DisplayScale.getScaleX();
        screenHeight = DisplayScale.getScaleY();
        borderGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            -12435649, -12435649
        });
        borderGradient.setShape(0);
        borderGradient.setStroke(1, Color.parseColor("#333030"));
        borderGradient.setGradientType(0);
        normalGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            -1447447, -723724
        });
        normalGradient.setShape(0);
        normalGradient.setGradientType(0);
        buttonGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
            -1447447, -723724
        });
        buttonGradient.setShape(0);
        buttonGradient.setStroke(2, Color.parseColor("#999494"));
        buttonGradient.setGradientType(0);
        buttonGradient.setCornerRadius(6F);
        // The host's requested orientation is saved so that onDetachedFromWindow can restore it.
        originalOrientation = ((Activity)context).getRequestedOrientation();
        isLandscape = helper.isLandscape((Activity)context);
        useWebView = adInfo.isWebContent();
        landingUrl = adInfo.getWebData();
    }

    public View buildContentView()
    {
        LinearLayout linearlayout = new LinearLayout(context);
        // -2 is WRAP_CONTENT.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
        linearlayout.setLayoutParams(layoutparams);
        // Vertical orientation with gravity 17 (CENTER).
        linearlayout.setOrientation(1);
        linearlayout.setGravity(17);
        FrameLayout frameLayout = new FrameLayout(context);
        int j;
        int i;
        int k;
        if(isLandscape)
        {
            // The ad box is 900x600 in landscape and 600x900 in portrait. Both use screenWidth as
            // the scale, so the aspect ratio holds on any screen.
            i = (int)(900D * screenWidth);
            j = (int)(screenWidth * 600D);
        } else
        {
            i = (int)(600D * screenWidth);
            j = (int)(screenWidth * 900D);
        }
        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(i, j);
        layoutparams2.gravity = 17;
        frameLayout.setLayoutParams(layoutparams2);
        if(useWebView)
        {
        	FrameLayout.LayoutParams frameLayout4 = new FrameLayout.LayoutParams(i, j);
            webView = new WebView(context);
            
            webView.setLayoutParams(frameLayout4);
            webView.getSettings().setJavaScriptEnabled(true);
            // The same dialog is passed twice: once to the progress base class and once as the
            // field.
            webView.setWebChromeClient(new PopupChromeClient(this, this));
            webView.setWebViewClient(new PopupWebViewClient(this));
            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setHorizontalScrollbarOverlay(false);
            webView.setBackgroundColor(0xff000000);
            frameLayout.addView(webView);
            // Content loading is delayed by 500 ms.
            webView.postDelayed(new WebDataLoader(this), 500L);
        } else
        {
        	FrameLayout.LayoutParams frameLayout4 = new FrameLayout.LayoutParams(i, j);
        	
            ImageView imageview = new ImageView(context);
            imageview.setLayoutParams(frameLayout4);
            frameLayout.addView(imageview);
            // Only the first creative's image is used. An empty creatives list would throw here.
            com.igaworks.displayad.common.ImageLoader.loadImage(((com.igaworks.displayad.model.AdCreative)adInfo.getImageList().get(0)).getImageUrl(), imageview, i, j);
            imageview.setOnClickListener(new AdClickListener(this));
        }
        linearlayout.addView(frameLayout);
        // The close button is square, 58 units scaled by screenWidth. Both values use the width
        // scale.
        k = (int)(58D * screenWidth);
        j = (int)(58D * screenWidth);
        // close button in the top right corner
        ImageView imageView = new ImageView(context);
        // The LayoutParams constructor takes (width, height). j and k are equal here, so the order
        // has no effect.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(j, k);
        // 5 is Gravity.RIGHT, and the top margin comes from the default top placement.
        params.gravity = 5;
        params.rightMargin = (int)(screenWidth * 20D);
        params.topMargin = (int)(screenHeight * 20D);
        imageView.setLayoutParams(params);
        com.igaworks.displayad.common.ImageLoader.loadImage(content, imageView, k, j);
        frameLayout.addView(imageView);
        imageView.setOnClickListener(new DismissClickListener(this));

        String open = "https://assets.example/popup/res/btn_off.png";
        String close = "https://assets.example/popup/res/btn_on.png";
        
        // toggle button in the bottom left corner
        ImageView imageView2 = new ImageView(context);
        // The bottom-left button is 33 wide and 31 high. i (125 scaled) is passed to the toggle
        // listener together with the height.
        k = (int)(screenWidth * 31D);
        j = (int)(screenWidth * 33D);
        i = (int)(screenWidth * 125D);
        FrameLayout.LayoutParams frameLayout3 = new FrameLayout.LayoutParams(j, k);
        FrameLayout.LayoutParams layoutparams4;
        com.igaworks.displayad.common.ImageLoader.loadImage(open, imageView2, j, k);
        layoutparams4 = frameLayout3;
        // 83 is Gravity.BOTTOM | Gravity.LEFT.
        layoutparams4.gravity = 83;
        
        imageView2.setLayoutParams(layoutparams4);
        imageView2.setOnClickListener(new ExpandToggleListener(context, layoutparams4, i, k, imageView2));
        frameLayout.addView(imageView2);
        
        if(useWebView)
        {
            LinearLayout linearlayout1 = new LinearLayout(context);
            // -1 is MATCH_PARENT, so the spinner is centred over the whole ad box.
            LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(-1, -1);
            linearlayout1.setLayoutParams(layoutparams5);
            linearlayout1.setOrientation(0);
            linearlayout1.setGravity(17);
            // 16842874 is the attribute ID android.R.attr.progressBarStyleLarge.
            progressBar = new ProgressBar(context, null, 16842874);
            linearlayout1.addView(progressBar);
            frameLayout.addView(linearlayout1);
            helper.registerProgressBar(progressBar);
        }
        return linearlayout;
    }
}
