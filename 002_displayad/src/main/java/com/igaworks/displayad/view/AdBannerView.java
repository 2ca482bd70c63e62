/*
 * Shows one banner ad at a time, either as HTML in a WebView or as an image in an ImageView, and
 * refreshes it on a timer. requestAd first tries the campaigns cached in SpotInfoStore for the
 * tracking code and shows the first one if it has not been shown yet. Otherwise it asks
 * NetController for a campaign; onNetResponseListener passes the reply to handleResponse, which
 * parses it, caches the list and calls showAd. showAd marks the ad shown, sends its impression
 * and, while refreshPending is set, schedules a RefreshTask that requests again after
 * refreshInterval seconds.
 */
package com.igaworks.displayad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.net.NetController;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;

import java.util.ArrayList;

public class AdBannerView extends LinearLayout implements NetResponseListener {
    Context context;
    private IBannerEventCallbackListener listener;
    /**
     * Seconds between refreshes, read once at construction, so later rate changes do not reach an
     * existing view.
     */
    private int refreshInterval;
    NetController adRequester;
    /**
     * Checked by RefreshTask when its delay ends; set by requestAd and cleared by cancelRefresh
     * and clearBanner.
     */
    boolean refreshPending;
    private SpotInfoStore adLoader;
    /**
     * Banner campaigns for the current spot; showAd only ever displays the first item.
     */
    private ArrayList ads = null;
    /**
     * webView and imageView are created on first use and reused after that; showAd hides whichever
     * one the current item does not need.
     */
    WebView webView;
    ImageView imageView;

    private final String logTag = "IgawAdBannerView";

    public void setListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    public AdBannerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        this.context = context;
        adLoader = SpotInfoStore.getInstance(context);
        adRequester = new NetController(context);
        refreshInterval = getRefreshTime();
        refreshPending = false;
    }

    /**
     * Clamps the rate from SpotManager to 15..120 seconds: 10 becomes 15, 60 stays 60 and 300
     * becomes 120.
     */
    public int getRefreshTime() {
        int refreshTime = SpotManager.getInstance().getRefreshRate();
        int clampedTime = refreshTime;
        if (refreshTime >= 120)
            clampedTime = 120;
        else if (refreshTime <= 15)
            clampedTime = 15;
        return clampedTime;
    }

    /**
     * adtag names the ad network expected for the spot; a cached list is reused only when its
     * first item's network name equals adtag.
     */
    public void requestAd(String adtag, String trackingCode) {
        String savedAdTag = "";
        ArrayList savedAdList = null;
        // A missing spot or an empty campaign list throws here, leaving savedAdList null or
        // savedAdTag empty.
        try {
            savedAdList = adLoader.getSpot(trackingCode).getBannerCampaigns();
            savedAdTag = ((AdItem) adLoader.getSpot(trackingCode).getBannerCampaigns().get(0)).getAdNetworkName();
        } catch (Exception e) {
            // The request is abandoned only when banner reload is enabled and the loader is initialized;
            // otherwise it goes on to a network request.
            if (adLoader.getBannerReloadEnabled() && adLoader.getInitialized()) {
                if (listener != null)
                    listener.OnBannerAdReceiveFailed(new DAErrorCode(5001));
                return;
            }
        }

        // A mismatched network name or no cached list sends a new request, and its reply arrives
        // in onNetResponseListener.
        if (!adtag.equals(savedAdTag) || savedAdList == null) {
            refreshPending = true;
            adRequester.requestCampaign(1, adtag,
                    trackingCode, this);
        } else {
            ads = savedAdList;
            refreshPending = true;
            // A cached ad that was already shown is not repeated; a new request is sent instead.
            if (ads.size() > 0
                    && !((AdItem) ads.get(0)).isShown()) {
                showAd(trackingCode);
            } else
                adRequester.requestCampaign(1, adtag,
                        trackingCode, this);
        }
    }

    public void cancelRefresh() {
        refreshPending = false;
    }

    /**
     * Clears the refresh flag and posts a ClearBannerTask to the main looper, so the method can be
     * called from any thread.
     */
    public void clearBanner() {
        refreshPending = false;
        try {
            new Handler(Looper.getMainLooper()).post(new ClearBannerTask(this));
        } catch (Exception e) {
        }

    }

    /**
     * Request type 6 is used for impression pings; onNetResponseListener ignores its reply because
     * it handles only type 1.
     */
    private void trackEvent(String trackingUrl) {
        adRequester.sendTracking(6, trackingUrl, this);
    }

    /**
     * Opens clickUrl in whatever app handles ACTION_VIEW; a null or empty URL does nothing, and a
     * failure to start an activity is swallowed.
     */
    final void openUrl(String clickUrl) {
        try {
            if (clickUrl != null && clickUrl.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(clickUrl));
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends a script that centres the page's first anchor element horizontally and centres it
     * again on every window resize.
     */
    public String buildHtml(String content) {
        StringBuffer stringbuffer = new StringBuffer(content);
        stringbuffer.append("<script>");
        stringbuffer.append("(function(){function a(){var a=document.getElementsByTagName('a')[0];a.style.marginLeft=(window.innerWidth-a.offsetWidth)/2+'px'}a();window.onresize=a})();");
        stringbuffer.append("</script>");
        return stringbuffer.toString();
    }

    /**
     * Creates views and a Handler bound to the calling thread, so it needs a thread with a Looper;
     * any exception reports error 200.
     */
    private void showAd(final String trackingCode) {
        try {
            AdItem item = (AdItem) ads.get(0);
            ((AdItem) ads.get(0)).setShown(true);
            if (item.isWebContent()) { // case HTML+JS
                try {
                    if (imageView != null)
                        imageView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                if (webView == null) {
                    webView = new WebView(context);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.setVerticalScrollbarOverlay(false);
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setHorizontalScrollbarOverlay(false);
                    webView.setDrawingCacheEnabled(true);
                    webView.setWebViewClient(new BannerWebViewClient(this));
                    // Landscape, or a 320dp width above 480px, gets a fixed 320x50dp box;
                    // otherwise the view fills the width at 50dp. Example: density 1.5 gives
                    // exactly 480px, so a portrait screen fills the width; density 2 gives 640px
                    // and the fixed box.
                    if (isLandscape() || dpToPx(320) > 480)
                        webView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(320), dpToPx(50)));
                    else
                        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
                    addView(webView);
                    if (webView != null)
                        webView.postDelayed(new RenderAdTask(this, item), 500);
                    String trackingUrl = item.getImpressionUrl();
                    if (trackingUrl != null && trackingUrl.length() > 0)
                        trackEvent(item.getImpressionUrl());
                } else {
                    // The existing WebView is shown and resized again, and RetryRenderTask loads
                    // the new item's HTML after the same delay.
                    webView.setVisibility(View.VISIBLE);
                    if (isLandscape() || dpToPx(320) > 480)
                        webView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(320), dpToPx(50)));
                    else
                        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
                    if (webView != null)
                        webView.postDelayed(new RetryRenderTask(this, item), 500);
                    String trackingUrl = item.getImpressionUrl();
                    if (trackingUrl != null && trackingUrl.length() > 0)
                        trackEvent(item.getImpressionUrl());
                }
            } else { // case Image only
                // Image ads send their impression before the image is requested.
                String trackingUrl = item.getImpressionUrl();
                if (trackingUrl != null && trackingUrl.length() > 0)
                    trackEvent(item.getImpressionUrl());
                try {
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                if (imageView == null) {
                    imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (isLandscape() || dpToPx(320) > 480)
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(320), dpToPx(50)));
                    else
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
                    addView(imageView);
                    // The image is requested at 320x50dp; BannerImageCallback sets it and paints
                    // the background with its top-left pixel.
                    ImageLoader.loadImage(((AdCreative) item.getImageList().get(0))
                            .getImageUrl(), imageView, dpToPx(320), dpToPx(50),
                            new BannerImageCallback(this));
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(((AdCreative) item.getImageList().get(0))
                                    .getImageUrl(), imageView, dpToPx(320),
                            dpToPx(50), new FallbackImageCallback(this));
                }
                // The click listener is replaced on every show, so a tap follows the current
                // item's redirect URL.
                imageView.setOnClickListener(new BannerClickListener(this, item));
            }
            // refreshInterval * 1000L converts seconds to milliseconds in long arithmetic, so 30
            // gives 30000 ms; new Handler() runs the task on the calling thread's looper.
            if (refreshPending)
                (new Handler()).postDelayed(new RefreshTask(this, item, trackingCode), refreshInterval * 1000L);
            // Success is reported once the views are set up, before the HTML or image has finished
            // loading.
            if (listener != null)
                listener.OnBannerAdReceiveSuccess();
        } catch (Exception exception) {
            if (listener != null)
                listener.OnBannerAdReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * Parses a campaign reply. An empty campaign list reports the result code parsed from the
     * reply, while empty data or a parse failure reports 200.
     */
    private void handleResponse(String data,
                                String trackingCode) {
        try {
            if (data != null && data.length() > 0) {
                ads = AdResponseParser.parseAdResponse(data, "Banner", true).getBannerCampaigns();
                if (ads != null && ads.size() > 0) {
                    // The spot is created first so that the parsed list can be cached in adLoader,
                    // and the next requestAd can then reuse it.
                    SpotManager.getOrCreateBannerAdWithContext(context, trackingCode);
                    if (adLoader != null && adLoader.getSpot(trackingCode) != null)
                        adLoader.getSpot(trackingCode).setBannerCampaigns(ads);
                    showAd(trackingCode);
                } else if (listener != null)
                    listener.OnBannerAdReceiveFailed(new DAErrorCode(AdResponseParser.parseResultCode(data)));
            } else if (listener != null)
                listener.OnBannerAdReceiveFailed(new DAErrorCode(200));
        } catch (Exception e) {
            if (listener != null)
                listener.OnBannerAdReceiveFailed(new DAErrorCode(200));
        }

    }


    /**
     * Treats 90 and 270 degree rotations as landscape, measured from the device's natural
     * orientation.
     */
    private boolean isLandscape() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        return (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 50dp
     * at density 3 gives 150px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    @Override
    public void onNetResponseListener(int requestType, String data,
                                      String spotKey, boolean isTimeOut) {
        // Only campaign replies, type 1, are handled; tracking replies and the timeout flag are
        // ignored.
        switch (requestType) {
            case 1:
                handleResponse(data, spotKey);
                break;
        }
    }
}
