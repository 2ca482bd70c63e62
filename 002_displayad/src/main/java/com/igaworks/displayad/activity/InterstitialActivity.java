/*
 * Full-screen interstitial ad screen built from the extras of the Intent that starts it: content
 * type, image or HTML data, URLs, image size, spot key and which API opened it. onCreate dims the
 * window, then calls initFromIntent, which reads screen scale, extras and the tablet flag and
 * fixes the orientation. Only after that does makeDialog build the view tree from those fields.
 * Web content goes into a JavaScript-enabled WebView that is filled after a delay and overlaid
 * with a close button and spinner; image content is fetched asynchronously and laid out by a
 * callback. Pressing back reports the close to the spot's interstitial handler, and
 * isFromShowIgawApi picks which notification is sent.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.igaworks.displayad.common.DisplayScale;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.spot.SpotManager;

/**
 * 액티비티 형태로 표출되는 전면형 팝업 광고 클래스
 *
 */
public class InterstitialActivity extends Activity{
	private final String tag = "InterstitialActivity";
	Context context;

	double scaleX;
	private double scaleY;
	private int screenWidth;
	private int screenHeight;

	boolean isFinished = false;
	private View dialogView;
	private GradientDrawable borderDrawable;
	private GradientDrawable backgroundDrawable;
	private GradientDrawable closeButtonDrawable;
	private GradientDrawable buttonDrawable;

	private boolean isTablet;

	/**
	 * This field and the other package-private ones are left open to the helper objects that
	 * makeDialog builds with this activity.
	 */
	WebView webView;
	private boolean isWebContent = false;
	String webData = "";
	private String imageUrl = "";
	String redirectUrl = "";
	private String adNetworkName = "";
	private String closeButtonUrl = "";
	private String sideLogoUrl = "";
	
	private int imageWidth = 0;
	private int imageHeight = 0;

	String spotKey;
	
	/**
	 * Chooses the close notification in onBackPressed: notifyIgawClosed when true,
	 * OnInterstitialClosed when false.
	 */
	boolean isFromShowIgawApi;
	
	ProgressBar progressBar;
	
	/**
	 * Shared helper that supplies the tablet check, the progress bar and the HTML wrapping used by
	 * both onCreate and onPause.
	 */
	AdDisplayHelper displayHelper;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		displayHelper = AdDisplayHelper.getInstance();

		// A fresh LayoutParams carrying only the dim flag is applied, so the screen behind this
		// window is darkened by a factor of 0.7.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.7f;
		getWindow().setAttributes(params); 

		// Must run before makeDialog, which reads the scale, the tablet flag and the extras set
		// here.
		initFromIntent();
		dialogView = makeDialog();

		setContentView(dialogView);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		try {
			// Posting the task to the main looper makes it run after onDestroy returns, not inside
			// it.
			new Handler(Looper.getMainLooper()).post(new OnDestroyTask(this));
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} catch (Exception e) {}

	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; the close notification below is sent afterwards and
		// any exception from it is swallowed.
		super.onBackPressed();		
		try {
			if(!isFromShowIgawApi){
				SpotManager.getOrCreateInterstitialAd(spotKey).OnInterstitialClosed();
			}else{
				SpotManager.getOrCreateInterstitialAd(spotKey).notifyIgawClosed();
			}
		} catch (Exception e) {}
	}

	/**
	 * Fills every field makeDialog reads. It must run on the activity itself, because the scale
	 * and screen size come from this Activity's display.
	 */
	private void initFromIntent(){		

		this.context = this;

		// The scale must be initialised before getScaleX and getScaleY are read below.
		DisplayScale.initScale((Activity)this.context);
		// Every pixel size below multiplies by scaleX. Example: at scale 2.0 the close button is 112 px.
		this.scaleX = DisplayScale.getScaleX();
		this.scaleY = DisplayScale.getScaleY();
		this.screenWidth = DisplayScale.getScreenWidth ((Activity)this.context);
		this.screenHeight = DisplayScale.getScreenHeight ((Activity)this.context);


		final Intent intent = getIntent();
		// Missing string extras come back as null, missing int extras as 0 and missing boolean
		// extras as false.
		this.isWebContent = intent.getBooleanExtra("isWebContent", false);
		this.adNetworkName = intent.getStringExtra("adNetworkName");
		this.imageUrl = intent.getStringExtra("imageURL");
		this.redirectUrl = intent.getStringExtra("redirectURL");
		this.webData = intent.getStringExtra("WebData");

		this.imageWidth = intent.getIntExtra("imageWidth", 0);
		this.imageHeight = intent.getIntExtra("imageHeight", 0);
		this.closeButtonUrl = intent.getStringExtra("closeBtnURL");	

		this.spotKey = intent.getStringExtra("spotKey");	
		this.isFromShowIgawApi = intent.getBooleanExtra("isFromShowIgawAPI", false);
		this.sideLogoUrl = intent.getStringExtra("sideLogoURL");

		this.borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
		this.borderDrawable.setShape(GradientDrawable.RECTANGLE);
		this.borderDrawable.setStroke(2, Color.parseColor("#36ffffff"));
		this.borderDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] bgColors = {-12435649, -12435649};

		this.backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
		this.backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		this.backgroundDrawable.setStroke(1, Color.parseColor("#333030"));
		this.backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] closeButtonColors = {-1447447,-723724};
		this.closeButtonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, closeButtonColors);
		this.closeButtonDrawable.setShape(GradientDrawable.RECTANGLE);		
		this.closeButtonDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] buttonColors = {-1447447,-723724};
		this.buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, buttonColors);
		this.buttonDrawable.setShape(GradientDrawable.RECTANGLE);		

		this.buttonDrawable.setStroke(2, Color.parseColor("#999494"));
		this.buttonDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);		
		this.buttonDrawable.setCornerRadius(6);

		// The tablet flag is read from the helper here and later selects between the layout
		// branches in makeDialog.
		this.isTablet = displayHelper.isTablet((Activity)context);
		// Fixes the orientation now, before any view exists, so the layout is built once for the
		// current orientation.
		setScreenConfiguration();

		// ImageLoader has to be initialised here because makeDialog starts image loads right away.
		ImageLoader.init(this.context);
	}		

	/**
	 * Returns a vertical, centred root holding one FrameLayout. Web ads, or image ads with their
	 * close button, are stacked inside that frame, and the expand button is placed last.
	 */
	public View makeDialog() {

		LinearLayout ln_main = new LinearLayout(this.context);
		ln_main.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		ln_main.setOrientation(LinearLayout.VERTICAL);
		ln_main.setGravity(Gravity.CENTER);


		FrameLayout fl_content = new FrameLayout(this.context);

		android.widget.LinearLayout.LayoutParams lps_content  = null;	
		if (this.isTablet) {
			// A height of 0 with weight 1 makes the content frame take all the height left in the
			// root layout.
			lps_content = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		}else{   		
			lps_content = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		}

		lps_content.gravity =  Gravity.CENTER;
		fl_content.setLayoutParams(lps_content); 



		String logoUrl = "https://static.adcdn.example/res/btn_off.png";
		String skipUrl = "https://static.adcdn.example/res/btn_on.png";
		
		
		final ImageView expandButton = new ImageView(this.context);	
		
		// Sizes are scaled from base units. At scale 2.0 the collapsed button is 66 by 62 px, and
		// expandedWidth below becomes 250 px.
		int width = (int) (33 * this.scaleX);
		int height = (int) (31 * this.scaleX);
		
		final int expandedWidth= (int) (125 * this.scaleX );
		
		FrameLayout.LayoutParams expandLayoutParams;
		
		expandLayoutParams = new FrameLayout.LayoutParams(width, height);
		ImageLoader.loadImage(logoUrl, expandButton, width, height);
		expandLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		expandButton.setLayoutParams(expandLayoutParams);
		// The listener keeps the same height, so the first tap only widens the button to
		// expandedWidth; later taps open the ad-info page.
		expandButton.setOnClickListener(new ExpandToggleListener(this, expandLayoutParams, expandedWidth, height, expandButton));
		
	
		
		
		if(this.isWebContent){			
			this.webView = new WebView(this.context);

			android.widget.FrameLayout.LayoutParams lp  = null;

			if (isTablet) {
				if(this.adNetworkName.equals("IGAW"))

					lp   =  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				else 
					lp   =  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			} else {
				if(this.adNetworkName.equals("IGAW"))

					lp   =  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				else 

					lp   =  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			}
			// WebView start
			this.webView.setLayoutParams(lp);		

			// JavaScript is enabled so that scripts inside the ad HTML can run.
			this.webView.getSettings().setJavaScriptEnabled(true);			

			this.webView.setWebChromeClient(new ProgressChromeClient(this));

			this.webView.setWebViewClient(new InterstitialWebViewClient(this)); 			


			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setVerticalScrollbarOverlay(false);
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setHorizontalScrollbarOverlay(false);

			this.webView.setBackgroundColor(Color.BLACK);
			this.webView.setOnClickListener(new BlankClickListener(this));
			fl_content.addView(this.webView);

			// Posting through the WebView delays the HTML load by 500 ms, which lets
			// setContentView attach the tree first.
			webView.postDelayed(new InterstitialWebDataLoader(this), 500);


			ImageView iv_webclose = new ImageView(this.context);			

			android.widget.FrameLayout.LayoutParams lps_webClose = new FrameLayout.LayoutParams((int) (56 * this.scaleX), (int) (56* this.scaleX));
			lps_webClose.gravity = Gravity.RIGHT;
			// Offsets the close button 20 scaled units from the top-right corner, for example 40
			// px at scale 2.0.
			lps_webClose.rightMargin = (int)(20 * this.scaleX);
			lps_webClose.topMargin = (int)(20 * this.scaleX);
			iv_webclose.setLayoutParams(lps_webClose);

			// The close image is only loaded for a non-empty URL; otherwise the ImageView stays
			// blank but is still clickable.
			if( this.closeButtonUrl != null && this.closeButtonUrl.length() > 0 ){
				ImageLoader.loadImage(this.closeButtonUrl, iv_webclose, 	(int) (56 * this.scaleX), (int) (56* this.scaleX));
			}

			fl_content.addView(iv_webclose);		

			
			iv_webclose.setOnClickListener(new CloseClickListener(this));

		
			// The spinner row fills the frame and is added after the WebView and the close button,
			// so it is drawn centred on top of both.
			LinearLayout ln_progress = new LinearLayout(this.context);
			LayoutParams lp_full = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					
			ln_progress.setLayoutParams(lp_full);
			ln_progress.setOrientation(LinearLayout.HORIZONTAL);
			ln_progress.setGravity(Gravity.CENTER);

			this.progressBar = displayHelper.createProgressBar(Double.valueOf(this.scaleX), this.context);
			ln_progress.addView(this.progressBar);
			fl_content.addView(ln_progress);
			displayHelper.showProgressBar(this.progressBar);
			
		}else{		
					
			LinearLayout ln_image = new LinearLayout(this.context);		
			LayoutParams layout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			
			ln_image.setLayoutParams(layout);
			ln_image.setGravity(Gravity.CENTER);		
			

			// The image view receives the activity as well as the context, so it can read this
			// activity's fields.
			AspectFitImageView image = new AspectFitImageView(this, this.context);

			LinearLayout.LayoutParams lp_forImage = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);	

			image.setLayoutParams(lp_forImage);

			ImageView closeButton = new ImageView(this.context);
		
			// No gravity is set, so FrameLayout places the button at the top-left. These params
			// are also handed to the image callback below.
			FrameLayout.LayoutParams lp_closeBtn = new FrameLayout.LayoutParams((int) (56 * this.scaleX), (int) (56 * this.scaleX));
			closeButton.setLayoutParams(lp_closeBtn);
			
			if(this.closeButtonUrl != null && this.closeButtonUrl.length() > 0){				
								
				ImageLoader.loadImage(this.closeButtonUrl, closeButton, (int) (56 * this.scaleX), (int) (56 * this.scaleX));
				
			}

			closeButton.setOnClickListener(new CloseClickListener(this));

			ln_image.addView(image);
			fl_content.addView(ln_image);	
			fl_content.addView(closeButton);
		


			// The loader gets no target view and no size here; the downloaded bitmap goes to
			// ImageLoadCallback, which receives every view and layout param it may adjust.
			ImageLoader.loadImage(this.imageUrl, null, 0, 0, new ImageLoadCallback(this, image, ln_image, fl_content, ln_main, lp_closeBtn, closeButton, expandLayoutParams, expandButton));

			image.setOnClickListener(new InterstitialClickListener(this));		
		}


		// Added after the content, so the expand button is drawn above it at the bottom-left
		// corner.
		fl_content.addView(expandButton);
		ln_main.addView(fl_content);

		ImageView line = new ImageView(context);
		if( isTablet ){	
			android.widget.LinearLayout.LayoutParams ll   = null;
			ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
			line.setLayoutParams(ll);
		} else {		
			android.widget.LinearLayout.LayoutParams ll   = null;
			ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
			line.setLayoutParams(ll);
		}
		line.setBackgroundColor(Color.parseColor("#36ffffff"));

		return ln_main;	
	}

    /**
     * Fixes the requested orientation to the one in effect now, so the ad does not rotate. It
     * returns true only for landscape; any other reported value requests nothing and returns
     * false.
     */
    public boolean setScreenConfiguration() {
        int configuration = getResources().getConfiguration().orientation;
        switch (configuration) {
            case Configuration.ORIENTATION_PORTRAIT :
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            case Configuration.ORIENTATION_LANDSCAPE :
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // webView is only set for web content, so image ads skip this. On API above 10 the page is
        // reloaded; on older APIs the HTML is rebuilt from webData.
        if (webView != null) {
            if (Build.VERSION.SDK_INT > 10) {
                webView.reload();
            } else {
                webView.loadDataWithBaseURL(null, displayHelper.buildHtml(this.webData), "text/html", "charset=UTF-8", null);
            }
        }
    }
}
