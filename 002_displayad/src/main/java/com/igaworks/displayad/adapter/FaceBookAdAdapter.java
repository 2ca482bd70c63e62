/*
 * Adapts the Facebook ads library's AdView and InterstitialAd to NetworkAdapterInterface for one
 * spot key. makeBannerView looks up the integration id for key and replaces any earlier banner
 * with a BANNER_HEIGHT_50 AdView. It also sets loading and attaches a listener that clears loading
 * and reports errors, loads and clicks to the banner controller. startBannerAd calls loadAd and
 * arms a timeout. If no callback has cleared loading by AdConstants.BANNER_TIMEOUT, that timeout
 * reports failure and rotates networks. showInterstitial replaces any earlier interstitial and
 * shows the new one from its own onAdLoaded callback.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;

public class FaceBookAdAdapter implements com.facebook.ads.AdListener, NetworkAdapterInterface
{
	static String TAG = "FBAdapter";
	AdView bannerView;
	String key;
	/**
	 * Set in makeBannerView and cleared by the load callbacks, pauseBannerAd and stopBannerAd; the
	 * timeout in startBannerAd acts only while it is true.
	 */
	boolean loading;
	public FaceBookAdAdapter(String key)
	{
		this.key = key;
	}
	
	InterstitialAd interstitialAd;
	@Override
	public String getNetworkName() {
		 // Same string used as the network name for getAccountConfig and trackClick in this class.
		 return "FACEBOOK_AD";
	}

	@Override
	public void destroy() {
		stopBannerAd();
	}

	@Override
	public View makeBannerView(Context context) {
		try
		{
			String facebookKey = "";
			// The returned instance is not kept. The same call precedes getAccountConfig in
			// showInterstitial.
			SpotInfoStore.getInstance(context);
			AdAccountConfig config = SpotInfoStore.getAccountConfig("FACEBOOK_AD", this.key);
			if (config != null) {

				facebookKey = config.getIntegrationId();
				AdLogger.log(TAG, "Key : " + facebookKey,
						3, false);
			}
			// Any earlier banner is destroyed before a new one is built, so each call starts a
			// fresh load.
			if(bannerView!=null)
			{
				bannerView.removeAllViews();
				bannerView.destroy();
				bannerView = null;
			}
			
			bannerView = new AdView(context, facebookKey, AdSize.BANNER_HEIGHT_50);
			this.loading = true;
			// Set an ad listener to handle callbacks
			bannerView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, com.facebook.ads.AdError error) {
					try
					{
						loading = false;
						AdLogger.log(TAG, "onFailedToReceiveAd : code : "+error.getErrorCode()+", message : "+error.getErrorMessage(),
								3, false);
						SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
					}
					catch(Exception e)
					{
						
					}
					
				}
				@Override
				public void onAdLoaded(Ad ad) {
					try
					{
						loading = false;
						SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveSuccess();	
					}
					catch(Exception e)
					{
						
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					try
					{
						
					SpotManager.getOrCreateBannerAd(key).trackClick("FACEBOOK_AD", false);
					}
					catch(Exception e)
					{
						
					}
				}
			});
			return bannerView;
		}
		catch(Exception e)
		{
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
		}
		// Reached only after an exception; bannerView may then be null or a view from an earlier
		// call.
		return bannerView;
	}

	@Override
	public void onError(Ad ad, AdError error) {
		
	}

	@Override
	public void onAdClicked(Ad ad) {
		
	}

	@Override
	public void onAdLoaded(Ad ad) {
		
	}

	/**
	 * Only clears loading, which disarms a pending timeout; the banner view is left untouched.
	 */
	@Override
	public void pauseBannerAd() {
		loading = false;
	}

	@Override
	public void showInterstitial(Context context) {
		String facebookKey = "";
		SpotInfoStore.getInstance(context);
		AdAccountConfig config = SpotInfoStore.getAccountConfig("FACEBOOK_AD", this.key);
		if (config != null) {

			facebookKey = config.getIntegrationId();
			
		}
		
		// An earlier interstitial is destroyed before a new one replaces it.
		if(interstitialAd!=null)
		{
			interstitialAd.destroy();
			interstitialAd = null;
			
		}
		
		
		interstitialAd = new InterstitialAd(context, facebookKey);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, com.facebook.ads.AdError error) {
				try
				{
				AdLogger.log(TAG, "onFailedToReceiveInterstitialAd : code : "+error.getErrorCode()+", message : "+error.getErrorMessage(),
						3, false);
				SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveFailed(new DAErrorCode(5001));
				SpotManager.getOrCreateInterstitialAd(key).startNextMediation();
				
				}
				catch(Exception e)
				{
					
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				try
				{
				SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveSuccess();
				// Shown right after success is reported, so loading and displaying happen as one
				// step for the caller.
				interstitialAd.show();
				}
				catch(Exception e)
				{
					
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				try
				{
				SpotManager.getOrCreateInterstitialAd(key).trackClick("FACEBOOK_AD", false);
				}
				catch(Exception e)
				{
					
				}
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Success was already reported on load; nothing more to tell the controller.
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				try
				{
				SpotManager.getOrCreateInterstitialAd(key).OnInterstitialClosed();
				}
				catch(Exception e)
				{
					
				}
			}
		});
		interstitialAd.loadAd();
	
	}

	@Override
	public void startBannerAd(Context context) {
		try
		{
		// Relies on makeBannerView having created bannerView and set loading; without that flag
		// the timeout below does nothing.
		bannerView.loadAd();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (loading == false) {
						return;
					}
					AdLogger.log(TAG,
							"response delay(timeout)",
							3, false);
					if (bannerView != null) {
					
						bannerView.destroy();
					}

					SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
					SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
				} catch (Exception e) {
				}
			}
		}, AdConstants.BANNER_TIMEOUT);
	}catch(Exception e)
	 {
		AdLogger.logException(e);
	 }
	}

	@Override
	public void stopBannerAd() {
		try
		{
		// Detaches the listener and destroys the banner but keeps the reference. loading is
		// cleared only when a banner existed.
		if (bannerView != null) {
			bannerView.removeAllViews();
			bannerView.setAdListener(null);
			bannerView.destroy();
			this.loading = false;
		}
		}
		catch(Exception e)
		{
		
		}
	}

	@Override
	public void stopInterstitial() {
		try
		{
		// Destroys and drops the interstitial so that a later showInterstitial starts from
		// scratch.
		if(interstitialAd!=null)
		{
			interstitialAd.destroy();
			interstitialAd = null;
			
		}
		}catch(Exception e)
		{
			
		}
	}
	
}
