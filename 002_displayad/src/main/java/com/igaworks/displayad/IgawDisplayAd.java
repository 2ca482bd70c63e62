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

/**
 * Static entry point for the display-ad SDK; every call goes through SpotManager, so init should
 * run before the setters that use SpotManager.getInstance().
 */
public class IgawDisplayAd 
{
	public static void init(Context c)
	{
		// Defaults to debug mode off and landscape disabled.
		init(c, false, false);
	}
	
	public static void init(Context c, boolean debugMode, boolean landscapeEnabled)
	{
		// Passing true here skips the automatic start, then startSdk starts the SDK with the debug
		// flag and the landscape flag is stored.
		SpotManager spotManager = SpotManager.getInstanceAndStart(c, true);
		spotManager.startSdk(c, false, debugMode);
		spotManager.setSensorLandscapeEnabled(landscapeEnabled);
	}
	
	public static void destroy()
	{
		SpotManager.getInstance().destroySdk();
	}

	// Banner
	public static void startBannerAd(Context context, String placement, BannerContainerView container) 
	{
		// The controller is looked up or created per placement, so repeated calls for one
		// placement reuse the same controller and its listener.
		BannerAdController ad = SpotManager.getOrCreateBannerAdWithContext(context, placement);
		// The container must be set before startBanner, because BannerRunnable returns without
		// drawing when the container is null.
		ad.setContainer(container);
		ad.startBanner(placement);
	}

	// Banner
	public static void pauseBannerAd(Context context, String placement) 
	{
		// Pausing a placement that was never started still creates a controller for it.
		BannerAdController ad = SpotManager.getOrCreateBannerAdWithContext(context, placement);
		ad.pauseBanner();
	}
	
	public static void stopBannerAd(Context context) 
	{
		// Passing false obtains the manager without starting it, then releases all ads rather than
		// one placement.
		SpotManager m = SpotManager.getInstanceAndStart(context, false);
		m.releaseAds();
	}

	// Interstitial
	public static void showInterstitialAd(Context context, String placement) 
	{
		// Interstitials share the lookup used by the interstitial listener setter, so the listener
		// and the show call reach the same object.
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).showInterstitialAd(placement);
	}		
	
	// Ending Ad
	public static void loadEndingAd(Context context, String placement) 
	{
		SpotManager.getOrCreateEndingAd(context, placement).requestAd(placement);
	}
	
	public static void showEndingAd(Context context, String placement)
	{
		// Equivalent to the three-argument overload with useForce false.
		SpotManager.getOrCreateEndingAd(context, placement).show(context, placement, false);
	}
	
	public static void showEndingAd(Context context, String placement, boolean useForce)
	{
		SpotManager.getOrCreateEndingAd(context, placement).show(context, placement, useForce);
	}
	
	public static void showPopupAd(Context context, String popupPlacement)
	{
		// Loading a popup also shows it once the response parses with at least one item.
		SpotManager.getOrCreatePopupAd(context, popupPlacement).loadPopupAd(context, popupPlacement);
	}

	public static void setBannerEventCallbackListener(Context context, String placement, IBannerEventCallbackListener l)
	{
		BannerAdController ad = SpotManager.getOrCreateBannerAdWithContext(context, placement);
		ad.setEventListener(l);
	}
	
	public static void setInterstitialEventCallbackListener(Context context, String placement, IInterstitialEventCallbackListener l)
	{
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).setEventListener(l);
	}	
	
	public static void setPopupEventCallbackListener(Context context, String placement, IPopupEventCallbackListener l)
	{
		SpotManager.getOrCreatePopupAd(context, placement).setPopupListener(l);
	}
	
	public static void setEndingAdEventCallbackListener(Context context, String placement, IEndingAdEventCallbackListener l)
	{
		SpotManager.getOrCreateEndingAd(context, placement).setEventListener(l);
	}
	
	public static void setEndingAdResultCallbackListener(Context context, String placement, IEndingAdResultCallbackListener l)
	{
		SpotManager.getOrCreateEndingAd(context, placement).setResultListener(l);
	}	
	
	public static void setRefreshTime(int interval) 
	{
		// Relies on an earlier init; getInstance is called without starting the manager.
		SpotManager m = SpotManager.getInstance();
		m.setRefreshRate(interval);
	}
	
	public static void setLocation(double latitude, double longitude)
	{
		SpotManager m = SpotManager.getInstance();
		m.setLocation(latitude, longitude);
	}	
	
	public static void setSensorLandscapeEnable(boolean isLandscape)
	{
		SpotManager m = SpotManager.getInstance();
		m.setSensorLandscapeEnabled(isLandscape);
	}
	
	public static void loadIgawInterstitialAd(Context context, String placement, BannerAdListener listener)
	{
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).loadIgawInterstitialAd(context, placement, listener);
	}
	
	public static void showIgawInterstitialAd(Context context, String placement)
	{
		SpotManager.getOrCreateInterstitialAdWithContext(context, placement).showIgawInterstitialAd(context, placement);
	}
}
