/*
 * Exposes the SDK as static calls that delegate to SpotManager. init starts the manager. The ad
 * methods fetch or create the controller for the given placement and forward to it. Banner,
 * interstitial, ending and popup ads each have their own controller, so listeners are attached per
 * placement through the matching setter. The setters without a context, and destroy, act on
 * SpotManager.getInstance, while the other calls pass the caller's context along.
 */
package com.igaworks.displayad;

import android.content.Context;

import com.igaworks.displayad.interfaces.BannerAdListener;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.spot.BannerAdController;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.view.BannerContainerView;

public class IgawDisplayAd 
{
	/**
	 * Defaults both debug mode and sensor landscape to false.
	 */
	public static void init(Context context)
	{
		init(context, false, false);
	}
	
	public static void init(Context context, boolean debugMode, boolean landscapeEnabled)
	{
		// Passing true here skips the automatic start, then startSdk starts the SDK with the debug
		// flag and the landscape flag is stored.
		SpotManager spotManager = SpotManager.getInstanceAndStart(context, true);
		spotManager.startSdk(context, false, debugMode);
		spotManager.setSensorLandscapeEnabled(landscapeEnabled);
	}
	
	public static void destroy()
	{
		SpotManager.getInstance().destroySdk();
	}

	// Banner
	public static void startBannerAd(Context context, String placement, BannerContainerView container) 
	{
		BannerAdController ad = SpotManager.getOrCreateBannerAdWithContext(context, placement);
		// The container must be set before startBanner, because BannerRunnable returns without
		// showing anything while the controller's container is null; setContainer also sizes it to
		// full width and 50dp tall.
		ad.setContainer(container);
		ad.startBanner(placement);
	}

	// Banner
	public static void pauseBannerAd(Context context, String placement) 
	{
		BannerAdController ad = SpotManager.getOrCreateBannerAdWithContext(context, placement);
		// Pausing clears the running flag and cancels the refresh timer, so showing resumes only
		// through another startBannerAd.
		ad.pauseBanner();
	}
	
	public static void stopBannerAd(Context context) 
	{
		// Passing false starts the manager if it is not started yet, then releases all ads rather
		// than one placement.
		SpotManager spotManager = SpotManager.getInstanceAndStart(context, false);
		spotManager.releaseAds();
	}

	// Interstitial
	public static void showInterstitialAd(Context context, String placement) 
	{
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).showInterstitialAd(placement);
	}		
	
	// Ending Ad
	public static void loadEndingAd(Context context, String placement) 
	{
		// Calls requestAd on the placement's ending ad controller; displaying it is a separate
		// showEndingAd call.
		SpotManager.getOrCreateEndingAd(context, placement).requestAd(placement);
	}
	
	public static void showEndingAd(Context context, String placement)
	{
		// Same as the three-argument overload with useForce set to false.
		SpotManager.getOrCreateEndingAd(context, placement).show(context, placement, false);
	}
	
	public static void showEndingAd(Context context, String placement, boolean useForce)
	{
		SpotManager.getOrCreateEndingAd(context, placement).show(context, placement, useForce);
	}
	
	public static void showPopupAd(Context context, String popupPlacement)
	{
		// This starts a popup campaign request; the dialog opens only when the response parses
		// with at least one item, and failures go to the popup listener.
		SpotManager.getOrCreatePopupAd(context, popupPlacement).loadPopupAd(context, popupPlacement);
	}

	public static void setBannerEventCallbackListener(Context context, String placement, IBannerEventCallbackListener listener)
	{
		BannerAdController ad = SpotManager.getOrCreateBannerAdWithContext(context, placement);
		// Failures reach this listener with 5000 on a transport error, 200 on an empty or
		// unparsable response, the server's code when the result is unsuccessful, and 5002 when
		// rotation cycles back to the first failed network or the placement has no ads.
		ad.setEventListener(listener);
	}
	
	public static void setInterstitialEventCallbackListener(Context context, String placement, IInterstitialEventCallbackListener listener)
	{
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).setEventListener(listener);
	}	
	
	public static void setPopupEventCallbackListener(Context context, String placement, IPopupEventCallbackListener listener)
	{
		SpotManager.getOrCreatePopupAd(context, placement).setPopupListener(listener);
	}
	
	public static void setEndingAdEventCallbackListener(Context context, String placement, IEndingAdEventCallbackListener listener)
	{
		SpotManager.getOrCreateEndingAd(context, placement).setEventListener(listener);
	}
	
	public static void setEndingAdResultCallbackListener(Context context, String placement, IEndingAdResultCallbackListener listener)
	{
		SpotManager.getOrCreateEndingAd(context, placement).setResultListener(listener);
	}	
	
	public static void setRefreshTime(int interval) 
	{
		SpotManager spotManager = SpotManager.getInstance();
		spotManager.setRefreshRate(interval);
	}
	
	public static void setLocation(double latitude, double longitude)
	{
		SpotManager spotManager = SpotManager.getInstance();
		spotManager.setLocation(latitude, longitude);
	}	
	
	public static void setSensorLandscapeEnable(boolean isLandscape)
	{
		SpotManager spotManager = SpotManager.getInstance();
		spotManager.setSensorLandscapeEnabled(isLandscape);
	}
	
	public static void loadIgawInterstitialAd(Context context, String placement, BannerAdListener listener)
	{
		// The listener is passed only to the load call; showing is a separate call on the same
		// placement's interstitial controller.
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).loadIgawInterstitialAd(context, placement, listener);
	}
	
	public static void showIgawInterstitialAd(Context context, String placement)
	{
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).showIgawInterstitialAd(context, placement);
	}
}
