package com.igaworks.displayad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.common.DisplayUtils;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.util.image.ImageCacheFactory;
import com.igaworks.util.image.ImageDownloader;

/**
 * Full-screen interstitial ad built in code. It shows either HTML passed in the intent (when
 * "isWebContent" is true) or a single downloaded image. A close button sits over either one.
 */
public class InterstitialActivity extends Activity {

    private WebView webView;
    private String webData = "";

    private String imageUrl = "";
    private boolean isWebContent = false;
    private double density;
    private View contentView;
    private int screenWidth;
    private int screenHeight;

    Context context;

    private GradientDrawable outlineDrawable;
    private GradientDrawable accentDrawable;
    private GradientDrawable fillDrawable;
    private GradientDrawable roundedDrawable;
    
    private String adNetworkName = "";
    private String closeBtnUrl = "";
    private boolean isLandscape;
	private int imageWidth = 0;
	private int imageHeight = 0;
	boolean  imageLandscape;
	String redirectUrl = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Replaces the window attributes outright, so only the dim flag and the 70% dim amount
        // remain set here.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = .70f;
        this.getWindow().setAttributes(layoutParams);

        // Must run before makeDialog(): the layout reads isLandscape, density, the screen size and
        // the intent extras that initialize() fills in.
        initialize();
        this.contentView = makeDialog();
        setContentView(contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loading a blank page before destroy() stops any running script or media. Nulling the
        // field keeps onPause from touching a destroyed WebView.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearDisappearingChildren();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reads the intent extras and builds the drawables. It also locks the orientation through
     * setScreenConfiguration(). String extras that are absent stay null, so later code that calls
     * methods on them will throw.
     */
    private void initialize() {
        context = this;

        this.density = DisplayUtils.getDensity(context);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The size of the default display in pixels, read once. It is not updated if the
        // configuration changes.
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();

        Intent intent = getIntent();
        this.isWebContent = intent.getBooleanExtra("isWebContent", false);
        this.adNetworkName = intent.getStringExtra("adNetworkName");
        this.imageUrl = intent.getStringExtra("imageURL");
        this.redirectUrl = intent.getStringExtra("redirectURL");
        this.webData = intent.getStringExtra("WebData");
        this.imageWidth = intent.getIntExtra("imageWidth", 0);
        this.imageHeight = intent.getIntExtra("imageHeight", 0);
        this.closeBtnUrl = intent.getStringExtra("closeBtnURL");
        this.outlineDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, null);
        this.outlineDrawable.setShape(GradientDrawable.RECTANGLE);
        this.outlineDrawable.setStroke(2, Color.parseColor("#36ffffff"));
        this.outlineDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int backColors[] = new int[2];
        backColors[0] = 0xff423f3f;
        backColors[1] = 0xff423f3f;
        this.accentDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, backColors);
        this.accentDrawable.setShape(GradientDrawable.RECTANGLE);
        this.accentDrawable.setStroke(1, Color.parseColor("#333030"));
        this.accentDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int backColors1[] = new int[2];
        backColors1[0] = 0xffe9e9e9;
        backColors1[1] = 0xfff4f4f4;
        this.fillDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, backColors1);
        this.fillDrawable.setShape(GradientDrawable.RECTANGLE);
        this.fillDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        int backColors2[] = new int[2];
        backColors2[0] = 0xffe9e9e9;
        backColors2[1] = 0xfff4f4f4;
        this.roundedDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, backColors2);
        this.roundedDrawable.setShape(GradientDrawable.RECTANGLE);
        this.roundedDrawable.setStroke(2, Color.parseColor("#999494"));
        this.roundedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.roundedDrawable.setCornerRadius(6);
		// With the image's width and height compared against the screen orientation,
		// imageLandscape is true when the two disagree. Example: a 320x480 image on a landscape
		// screen gives true.
		this.isLandscape = setScreenConfiguration();
		if(this.isLandscape) {
			if(this.imageWidth < this.imageHeight) {
				this.imageLandscape = true;
			} else {
				this.imageLandscape = false;
			}
		} else {
			if(this.imageWidth > this.imageHeight) {
				this.imageLandscape = true;
			} else {
				this.imageLandscape = false;
			}
		}
    }
    
    /**
     * Locks the activity to whatever orientation it currently has and returns true for landscape.
     * An undefined or square orientation falls through and returns false, with no lock applied.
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

        if (webView != null) {
            // Above API 10 the page is reloaded. On older versions the HTML is loaded again with
            // the resize script appended.
            if (Build.VERSION.SDK_INT > 10) {
                webView.reload();
            } else {
                webView.loadDataWithBaseURL(null, resizeImage(this.webData), "text/html", "charset=UTF-8", null);
            }
        }
    }

    /**
     * Appends a script to the HTML. It stretches the first image inside the first <a> to the
     * window width, keeps the image's aspect ratio, and centers it vertically. It runs again on
     * every resize. Example: an 800x600 window with a 400x300 image gives a height of 800/400*300
     * = 600 and a top margin of 0. The page must contain an <a> wrapping an <img>, or the script
     * throws.
     */
    public String resizeImage(String html) {

        StringBuffer sb = new StringBuffer(html);
        sb.append("<script>");
        sb.append("(function(){"
                +   "function a(){"
                +       "var c=document.getElementsByTagName(\'a\')[0],"
                +           "b=c.getElementsByTagName(\'img\')[0],"
                +           "a=window.innerWidth/b.clientWidth*b.clientHeight,"
                +           "d=(window.innerHeight-a)/2;"
                +       "c.style.left=b.style.width=window.innerWidth;c.style.height=b.style.height=a;b.style.margin=d+\'px 0 0 0\'}window.onresize=a;a()})();");
        sb.append("</script>");

        return sb.toString();
    }

    /**
     * Builds the view tree: a vertical root holding a weighted FrameLayout. Inside it is the ad
     * content (WebView or image), and the close button is stacked on top.
     */
    public View makeDialog() {

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        {
            FrameLayout containerLayout = new FrameLayout(context);
            // Both branches give the same result: full width, and a weight of 1 so the container
            // takes the remaining height.
            LinearLayout.LayoutParams lp = null;
    		if(isLandscape){
    			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
    		}else{
    			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);
    		}
            lp.gravity = Gravity.CENTER;
    		containerLayout.setLayoutParams(lp);
    		
            
            if (isWebContent) {
                webView = new WebView(context);
                
                FrameLayout.LayoutParams webViewLayoutParams = null;
                
        		if(isLandscape){
        			// adNetworkName must be non-null here, or this throws. Every branch gives
        			// MATCH_PARENT.
        			if(adNetworkName.equals("IGAW")){
        				webViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        			}else{
        				webViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        			}
        			
        		}else{
        			if(adNetworkName.equals("IGAW")){
                		webViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        			}else{
        				webViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        			}
        		}
                
        		webView.setLayoutParams(webViewLayoutParams);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new WebChromeListener(this));
                webView.setVerticalScrollBarEnabled(false);
                webView.setVerticalScrollbarOverlay(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setHorizontalScrollbarOverlay(false);
                webView.setBackgroundColor(Color.BLACK);
                webView.setOnClickListener(new BlankClickListener(this));
                containerLayout.addView(webView);

                // The newer path passes the charset inside the MIME type. The older path goes
                // through loadDataWithBaseURL with a null base URL.
                if (Build.VERSION.SDK_INT > 10) {
                    webView.loadData(resizeImage(webData), "text/html; charset=UTF-8", null);
                } else {
                    webView.loadDataWithBaseURL(null, resizeImage(webData), "text/html", "charset=UTF-8", null);
                }
            } else {
                LinearLayout innerLayout = new LinearLayout(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                innerLayout.setLayoutParams(params);
                innerLayout.setGravity(Gravity.CENTER);

                
                ImageView dummyView = null;
                ImageView adImageView = new ImageView(context);
                LinearLayout.LayoutParams imageParams = null;
        		if(isLandscape){
        			// The image box is 80% of the screen in each dimension. Example: 1080x1920
        			// gives 864x1536. setAdjustViewBounds then keeps the aspect ratio inside that
        			// box.
        			imageParams = new LinearLayout.LayoutParams((int)(screenWidth * 0.8), (int)(screenHeight * 0.8));
        		}else{
        			imageParams = new LinearLayout.LayoutParams((int)(screenWidth * 0.8), (int)(screenHeight * 0.8));
        		}
        		
        		// A full-size placeholder under the image. It is handed to the download callback
        		// along with the image view and its layout.
        		dummyView = new ImageView(context);
    			dummyView.setLayoutParams(params);
    			containerLayout.addView(dummyView);
                
                adImageView.setLayoutParams(imageParams);
                adImageView.setAdjustViewBounds(true);
                innerLayout.addView(adImageView);
                containerLayout.addView(innerLayout);

    			String cacheName = "imagecache";
            	
            	ImageDownloader imageDownloader;
            	imageDownloader = new ImageDownloader(context, cacheName);
            	// The downloader and the callback both refer to the same cache name, so they share
            	// one cache.
            	imageDownloader.download(imageUrl, null, null, null, new ImageDownloadCallback(this, imageUrl, null, ImageCacheFactory.getInstance().get(cacheName), null, dummyView, adImageView, innerLayout));
            	
                adImageView.setOnClickListener(new RedirectClickListener(this));
            }

            ImageView closeBtnBackgroundView = new ImageView(context);
            // The close target is 58dp square, anchored top-right. Its margins swap between the
            // two orientations so the button stays the same distance from the physical corner.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(58 * density), (int)(58 * density));
    		params.gravity = Gravity.RIGHT;
    		
    		if(this.isLandscape){
    			params.rightMargin = (int)(24 * density);
                params.topMargin = (int)(16 * density);
    		}else{
    			params.rightMargin = (int)(16 * density);
                params.topMargin = (int)(24 * density);
    		}
            
            closeBtnBackgroundView.setLayoutParams(params);
            
          
    		// The close image is only loaded when a URL is given. The view stays clickable even
    		// without one.
    		if(closeBtnUrl != null && closeBtnUrl.length() > 0) ImageLoader.display(closeBtnUrl, closeBtnBackgroundView, false);
            containerLayout.addView(closeBtnBackgroundView);

            closeBtnBackgroundView.setOnClickListener(new CloseClickListener(this));

            mainLayout.addView(containerLayout);
            
            // This view is configured but never added to the layout.
            ImageView bottomView = new ImageView(context);
    		if(this.isLandscape){
    			bottomView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(2)));
    		}else{
    			bottomView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(2)));
    		}
            bottomView.setBackgroundColor(Color.parseColor("#36ffffff"));
        }
        return mainLayout;
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW. Null or empty URLs are ignored, and a
     * failure to start the activity is swallowed.
     */
    final void openUrl(String url) {
        try {
            if (url != null && url.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch(Exception e) {
        }
    }
}
