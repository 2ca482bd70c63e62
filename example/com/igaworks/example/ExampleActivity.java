/*
 * One activity acts as the listener for all four ad kinds. Each callback appends a line to heard,
 * so the list records the order in which callbacks arrive. For every spot, the listener is
 * registered before the show, start or load call, so the first result is not missed.
 * playAsUnityGame drives the same SDK through the Unity bridge, using this activity as the game's.
 */
package com.igaworks.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.igaworks.displayad.IgawDisplayAd;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.unity.IgawDisplayAdUnity;
import com.igaworks.displayad.unity.IgawDisplayAdUnityBanner;
import com.igaworks.displayad.view.BannerContainerView;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The example's host app: a screen with a banner slot that shows a banner, an interstitial, a
 * popup and, on Back, the ending ad, on spots of stubs/adserver/spots.json.
 */
public class ExampleActivity extends Activity implements IBannerEventCallbackListener,
		IInterstitialEventCallbackListener, IPopupEventCallbackListener, IEndingAdResultCallbackListener {
	/**
	 * Each callback appends to this list and nothing clears it, so entries pile up across shows.
	 */
	public final List<String> heard = new ArrayList<String>();
	public BannerContainerView banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init comes first; banner and interstitial starts made while initialization is still
		// running are posted and tried again once.
		IgawDisplayAd.init(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The banner slot is in the layout before startBannerAd, so the banner has a view to fill.
		banner = new BannerContainerView(this);
		root.addView(banner);
		setContentView(root);

		IgawDisplayAd.setBannerEventCallbackListener(this, "banner_spot", this);
		IgawDisplayAd.startBannerAd(this, "banner_spot", banner);
		IgawDisplayAd.setInterstitialEventCallbackListener(this, "interstitial_spot", this);
		IgawDisplayAd.showInterstitialAd(this, "interstitial_spot");
		IgawDisplayAd.setPopupEventCallbackListener(this, "popup_spot", this);
		IgawDisplayAd.showPopupAd(this, "popup_spot");
		IgawDisplayAd.setEndingAdResultCallbackListener(this, "ending_spot", this);
		// The ending ad is only loaded here; it is shown later, when Back is pressed.
		IgawDisplayAd.loadEndingAd(this, "ending_spot");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back shows the ending ad instead of finishing
		// the activity.
		IgawDisplayAd.showEndingAd(this, "ending_spot");
	}

	/** What a Unity game does through the bridge, with this activity as the game's. */
	public void playAsUnityGame() {
		// The bridge tasks read UnityPlayer.currentActivity when they run, so it has to point here
		// before init.
		UnityPlayer.currentActivity = this;
		IgawDisplayAdUnity.init();
		IgawDisplayAdUnityBanner unityBanner = new IgawDisplayAdUnityBanner(this);
		// create must come before startBannerAd, because the start task puts the banner into the
		// view that create made.
		unityBanner.create("banner_spot", 0);
		unityBanner.startBannerAd("banner_spot");
		IgawDisplayAdUnity.setEndingAdResultCallbackListener("Game");
		// Uses a spot key that no other call here sets up.
		IgawDisplayAdUnity.showEndingAd("no_such_spot");
	}

	public void OnBannerAdReceiveSuccess() { heard.add("banner received"); }
	public void OnBannerAdReceiveFailed(DAErrorCode e) { heard.add("banner failed " + e.getErrorCode()); }
	public void OnInterstitialReceiveSuccess() { heard.add("interstitial received"); }
	public void OnInterstitialReceiveFailed(DAErrorCode e) { heard.add("interstitial failed " + e.getErrorCode()); }
	public void OnInterstitialClosed() { heard.add("interstitial closed"); }
	public void OnPopupAdReceiveSuccess() { heard.add("popup received"); }
	public void OnPopupAdReceiveFailed(DAErrorCode e) { heard.add("popup failed " + e.getErrorCode()); }
	public void OnPopupAdClosed() { heard.add("popup closed"); }
	public void OnEndingAdShowed() { heard.add("ending ad showed"); }
	public void OnEndingAdFailedToShow() { heard.add("ending ad failed to show"); }
}
