/*
 * A single instance is built lazily and reused by every caller. The class has no instance fields,
 * and each method works only on its arguments, so sharing the instance carries no state between
 * the interstitial and the popup.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shared helpers of the interstitial activity and the popup dialog: screen checks, the loading
 * spinner, the HTML wrapper and opening URLs.
 */
class AdDisplayHelper {
	private static final String AD_INFO_URL = "http://ads-server.example/DA/AdInfo";
	private static AdDisplayHelper instance;

	/**
	 * The instance is built on the first call, and each later call returns that same instance.
	 */
	static AdDisplayHelper getInstance() {
		if (instance == null) {
			instance = new AdDisplayHelper();
		}
		return instance;
	}

	boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * True when the shorter screen side is more than 2 whole inches, as AdRequestBuilder counts.
	 */
	boolean isTablet(Activity activity) {
		android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Integer division truncates. A 1200 px short side at 320 dpi gives 3, which counts as a
		// tablet, while 720 px at 320 dpi gives 2, which is not above 2.
		return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.densityDpi > 2;
	}

	ProgressBar createProgressBar(Double scale, Context context) {
		return new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
	}

	void showProgressBar(ProgressBar progressBar) {
		// A null spinner is ignored, so callers can show or hide it before one exists.
		if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
	}

	void hideProgressBar(ProgressBar progressBar) {
		if (progressBar != null) progressBar.setVisibility(View.GONE);
	}

    String buildHtml(String html) {

        StringBuffer sb = new StringBuffer(html);
        sb.append("<script>");
        // The script takes the first a element and its first img, stretches the image to the
        // window width, scales its height to match, and sets a top margin that centres it
        // vertically; it runs again on every resize. For a 360x640 window and a 180x100 image:
        // height 360/180*100=200, margin (640-200)/2=220 px. If the HTML has no a element with an
        // img inside, the script throws and nothing is resized.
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

    void openLandingPage(String url, Context context) {
        try {
            // A null or empty URL is skipped, and any exception from starting the viewer is
            // swallowed, so the caller never sees a failure.
            if (url != null && url.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch(Exception e) {
        }
    }

	void openAdInfoPage(Context context) {
		// Goes through openLandingPage, so the info URL gets the same empty check and error
		// swallowing.
		openLandingPage(AD_INFO_URL, context);
	}
}
