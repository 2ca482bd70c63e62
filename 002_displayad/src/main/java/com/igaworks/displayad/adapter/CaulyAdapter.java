/*
 * Adapts the Cauly ad SDK to NetworkAdapterInterface for one spot key, using the same loading-flag
 * and timeout pattern as AdamAdapter. makeBannerView replaces any CaulyAdView and sets loading. It
 * picks the SDK log level from SpotManager.debugMode. It then builds a CaulyAdInfo from the
 * configured client id and a refresh interval clamped by getRefreshTime. The view's listener
 * clears loading and reports success, failure and clicks to the banner controller for key.
 * startBannerAd reloads the view and arms the timeout fallback. showInterstitial requests an
 * interstitial and shows it itself once it is received.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.Logger;
import com.fsn.cauly.Logger.LogLevel;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;

public class CaulyAdapter implements
		CaulyAdViewListener, NetworkAdapterInterface {
	/**
	 * Spot key used both for the config lookup and for finding the SpotManager controllers; empty
	 * with the no-argument constructor.
	 */
	String key = "";
	public CaulyAdapter() {
		
	}
	
	public CaulyAdapter(String key) {
		
		this.key = key;
	}
	
	private CaulyInterstitialAd interstitialAd;

	/**
	 * Set by makeBannerView and cleared by either receive callback, pause or stop; the timeout
	 * below acts only while it is true.
	 */
	boolean loading;
	CaulyAdView adView;
	@Override
	public void startBannerAd(Context context) {
		try
		{
		// reload() starts the request. The runnable below fires after AdConstants.BANNER_TIMEOUT
		// and fails over only if no callback has cleared loading by then.
		adView.reload();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (loading == false) {
						return;
					}
					AdLogger.log("CaulyAdapter",
							"response delay(timeout)",
							3, false);
					if (adView != null) {
						adView.destroy();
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
	public void pauseBannerAd() {
		AdLogger.log("CaulyAdapter", "pauseBannerAd",
				3, false);
		try {
			if (adView != null) {
				// The view is destroyed here, not paused, so showing a banner again needs
				// makeBannerView to build a new one. Clearing loading disarms a pending timeout.
				adView.destroy();
			}
		} catch (Exception e) {

		}
		this.loading = false;
	}

	@Override
	public void stopBannerAd() {
		AdLogger.log("CaulyAdapter", "stopBannerAd",
				3, false);
		try
		{
		if (adView != null) {
			// The listener is detached before destroy, so a late callback no longer reaches the
			// controller.
			adView.removeAllViews();
			adView.setAdViewListener(null);
			adView.destroy();
			adView = null;
		}
		}
		catch(Exception e)
		{
		
		}
		this.loading = false;

	}

	@Override
	public void destroy() {

		this.stopBannerAd();

	}

	

	@Override
	public View makeBannerView(Context context) {
		try {
			AdLogger.log("CaulyAdapter", "makeBannerView",
					3, false);
			if (adView == null) {
				adView = new CaulyAdView(context);
			} else {

				adView.destroy();
				adView = null;
				adView = new CaulyAdView(context);
			}
			this.loading = true;
			// SDK logging is set to Debug only while SpotManager.debugMode is on; otherwise it is
			// set to Warn.
			if(SpotManager.debugMode)
				Logger.setLogLevel(LogLevel.Debug);
			else
			Logger.setLogLevel(LogLevel.Warn);
			
			// The client id stays empty without a config.
			String clientId = "";
			AdAccountConfig config = SpotInfoStore.getAccountConfig("Cauly",this.key);
			if (config != null) {
				
				clientId = config.getIntegrationId();
				AdLogger.log("TAG", "Key : " + config.getIntegrationId(),
						2, false);
			}
			// clientId is empty when no config exists. The reload interval comes from
			// getRefreshTime, so it always lies between 15 and 120.
			CaulyAdInfo adInfo = new CaulyAdInfoBuilder(clientId).effect("RightSlide")
		               .bannerHeight("Proportional").reloadInterval(getRefreshTime())
		               .build();
			
			 adView.setAdInfo(adInfo);
			  adView.setAdViewListener(new CaulyAdViewListener() {

			           @Override
			           public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
			        	  try
			        	  {
			                // 광고가 정상적으로 수신되는 경우 호출
			        	  loading = false;	
			        	  SpotManager.getOrCreateBannerAd(CaulyAdapter.this.key).OnBannerAdReceiveSuccess();
			        	  }
			        	  catch(Exception e)
			        	  {
			        		  
			        	  }
			           }

			           @Override
			           public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errorCode, String errorMsg) {
			        	   try
			        	   {
			                // 광고 수신 실패시 호출
			                loading = false;
			                AdLogger.log("CaulyAdapter",
									"onFailedToReceiveAd : code : "+errorCode+", message : "+errorMsg,
									3, false);
			                // Error code 5001 is reported whatever errorCode the SDK gave; the
			                // SDK's own code and message appear only in the log above.
			                SpotManager.getOrCreateBannerAd(CaulyAdapter.this.key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			                SpotManager.getOrCreateBannerAd(CaulyAdapter.this.key).rotateToNextNetwork();
			        	   }
			        	   catch(Exception e)
			        	   {
			        		   
			        	   }
			           }
			           @Override
			           public void onShowLandingScreen(CaulyAdView caulyAdView) {
			        	   try
			        	   {
			                // 사용자가 클릭 이벤트가 발생했을때 호출
			        	   SpotManager.getOrCreateBannerAd(CaulyAdapter.this.key).trackClick("Cauly",false);
			        	   }
			        	   catch(Exception e)
			        	   {
			        		   
			        	   }
			           }
			           @Override
			           public void onCloseLandingScreen(CaulyAdView caulyAdView) {
			               // 클릭의 결과로 화면을 가렸던 상태가 끝났을경우 호출
			           }
			       });
			
			
			return adView;

		} catch (Exception e) {
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
		}
		return adView;
	}

	/**
	 * Clamps the global refresh rate to the range 15 to 120. For example, 10 becomes 15, 200
	 * becomes 120, and 60 stays 60.
	 */
	public int getRefreshTime() {
		int refreshTime = SpotManager.getInstance().getRefreshRate();

		if(refreshTime>=120)
			refreshTime = 120;
		if(refreshTime<=15)
			refreshTime = 15;
		return refreshTime;
	}

	

	@Override
	public void showInterstitial(Context context) {
		
		String clientId = "";
		AdAccountConfig config = SpotInfoStore.getAccountConfig("Cauly",this.key);
		if (config != null) {
			
			clientId = config.getIntegrationId();
		}
		  // Unlike the banner info, the interstitial info carries only the client id.
		  CaulyAdInfo adInfo = new CaulyAdInfoBuilder(clientId).build();

	       interstitialAd = new CaulyInterstitialAd();
	       interstitialAd.setAdInfo(adInfo);

	       interstitialAd.setInterstialAdListener(new CaulyInterstitialAdListener() {
	    	   
	           @Override 
	           public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
	        	   try
	        	   {
	        		 
	        		   SpotManager.getOrCreateInterstitialAd(CaulyAdapter.this.key).OnInterstitialReceiveSuccess();
	        		   // Success is reported before show(), so the controller hears of the ad even
	        		   // if show() throws and the empty catch swallows it.
	        		   caulyInterstitialAd.show();
	        	   }
	        	   catch(Exception e)
	        	   {
	        		   
	        	   }
	           }	
	           
	           @Override
	           public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {
	        	   try
	        	   {
	        		   AdLogger.log("CaulyAdapter",
								"onFailedToReceiveInterstitialAd : code : "+errorCode+", message : "+errorMsg,
								3, false);
	        		   SpotManager.getOrCreateInterstitialAd(CaulyAdapter.this.key).OnInterstitialReceiveFailed(new DAErrorCode(5001));
	        		   SpotManager.getOrCreateInterstitialAd(CaulyAdapter.this.key).startNextMediation();
	        	   }
	        	   catch(Exception e)
	        	   {
	        		   
	        	   }
	               // 광고 수신 실패시 호출됩니다.
	           }
	           @Override
	           public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
	               // 전면 광고가 닫히면 호출됩니다.
	        	   SpotManager.getOrCreateInterstitialAd(CaulyAdapter.this.key).OnInterstitialClosed();
	           }

			@Override
			public void onLeaveInterstitialAd(
					CaulyInterstitialAd caulyInterstitialAd) {
				
			}
	       });
	       // context must be an Activity. This method has no try block, so a failing cast or
	       // request propagates to the caller.
	       interstitialAd.requestInterstitialAd((Activity) context);
		
	}

	

	@Override
	public void stopInterstitial() {
		
		if(interstitialAd!=null)
		{
			// cancel() runs before the listener is removed, so a late receive can no longer call
			// show().
			interstitialAd.cancel();
			interstitialAd.setInterstialAdListener(null);
			interstitialAd = null;
		}
	}


	@Override
	public String getNetworkName() {
		return "Cauly";
	}


	/**
	 * These class-level listener methods are empty because banner events go to the anonymous
	 * listener set in makeBannerView.
	 */
	@Override
	public void onCloseLandingScreen(CaulyAdView caulyAdView) {
		
	}


	@Override
	public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errorCode,
			String errorMsg) {
		
	}


	@Override
	public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
		
	}


	@Override
	public void onShowLandingScreen(CaulyAdView caulyAdView) {
		
	}

}
