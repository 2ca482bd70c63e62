/*
 * Connects the iMobile SDK to NetworkAdapterInterface for inline banners and full-screen
 * interstitials, and reports each result to SpotManager. makeBannerView must run before
 * startBannerAd: it reads the account config, registers and starts the inline spot, builds the
 * layout and sets awaitingResponse, and startBannerAd then shows the ad into that layout and posts
 * a timeout check. SDK callbacks, pauseBannerAd and stopBannerAd clear awaitingResponse, which
 * turns the timeout into a no-op. showInterstitial registers a full-screen spot and forces display
 * once the SDK reports it ready, and closing or stopInterstitial stops that spot and removes its
 * listener.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class IMobileAdapter extends ImobileSdkAdListener implements
		NetworkAdapterInterface {
	/**
	 * Created in makeBannerView and returned to the caller; startBannerAd shows the ad into
	 * whichever layout is current.
	 */
	private LinearLayout bannerLayout;
	private String appKey;
	String mediaName = "";
	String interstitialKey;
	/**
	 * Set true after a show or a failure, so a later ready callback cannot force a second display.
	 */
	boolean interstitialShown = false;
	
	/**
	 * True from makeBannerView until a callback, pause or stop; the delayed check in startBannerAd
	 * reports failure only while it is still true.
	 */
	boolean awaitingResponse;

	
	public IMobileAdapter(){
		
	}
	public IMobileAdapter(String mediaName){
		this.mediaName = mediaName;
		
	}

	@Override
	public void startBannerAd(final Context context) {
		
		try{
			AdLogger.log("IMobileAdapter", "startBannerAd", 3, false);
			// Uses the appKey and bannerLayout set by makeBannerView; without that call they are
			// still null here.
			ImobileSdkAd.showAd((Activity) context, appKey, bannerLayout);
			// Reports a failure if the banner has not answered before the timeout.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if(!awaitingResponse)
							return;
						AdLogger.log("IMobileAdapter", "response delay(timeout)", 3, false);	
						
						SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateBannerAd(mediaName).rotateToNextNetwork();
					} catch (Exception e) {
					}
				}
			}, AdConstants.RESPONSE_TIMEOUT);
		}catch(Exception exp){
			AdLogger.logException(exp);
		}
	}

	@Override
	public void pauseBannerAd() {
		try {
			AdLogger.log("IMobileAdapter", "pauseBannerAd", 3, false);
			// Pausing and stopping do the same thing here, and both clear awaitingResponse so a
			// pending timeout stays silent.
			ImobileSdkAd.activityDestory();
		} catch (Exception e) {
		}
		awaitingResponse = false;
	}

	@Override
	public void stopBannerAd() {
		try {
			AdLogger.log("IMobileAdapter", "stopBannerAd", 3, false);
			ImobileSdkAd.activityDestory();
		} catch (Exception e) {
		}
		awaitingResponse = false;
	}

	@Override
	public void destroy() {
		ImobileSdkAd.activityDestory();

	}

		
	@Override
	public View makeBannerView(final Context context) {
				
		try {
			AdLogger.log("IMobileAdapter", "makeBannerView", 3, false);
			
			String key = "";
			String publisherId = "";
			String mediaId = "";
			// If no config is found, the key, publisher id and media id stay at their empty
			// defaults and are still passed to the SDK.
			AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("iMobile", mediaName);
			
			if(accountConfig != null){
				key = accountConfig.getIntegrationId();
				publisherId = accountConfig.getPublisherId();
				mediaId = accountConfig.getMediaId();
				AdLogger.log("TAG", "Key : " + accountConfig.getIntegrationId(), 2, false);
			}
			
			
			this.appKey = key;
			ImobileSdkAd.registerSpotInline(
					(Activity) context, publisherId, mediaId,
					this.appKey);
			ImobileSdkAd.start(this.appKey);
			// When a layout already exists, only a fresh layout is made and awaitingResponse is set
			// again; the listener is not registered again.
			if (bannerLayout != null) {
				awaitingResponse = true;
				bannerLayout = null;
				bannerLayout = new LinearLayout(context);
				bannerLayout.setGravity(Gravity.CENTER);
			} else{
				bannerLayout = new LinearLayout(context);
				bannerLayout.setGravity(Gravity.CENTER);
				awaitingResponse = true;
				// Each callback clears awaitingResponse before it reports, so the timeout cannot
				// report the same request a second time.
				ImobileSdkAd
						.setImobileSdkAdListener(
								this.appKey,
								new ImobileSdkAdListener() {

									@Override
									public void onAdShowCompleted() {
										super.onAdShowCompleted();
										
										try {
											awaitingResponse = false;
											AdLogger.log("IMobileAdapter", "onAdShowCompleted",
													3, false);
											SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveSuccess();
										} catch (Exception e) {
										}
									}
									
									@Override
									public void onFailed(
											FailNotificationReason reason) {
										super.onFailed(reason);

										try {
											awaitingResponse = false;
											AdLogger.log(
													"IMobileAdapter",
													"onFailed : reason Message : "
															+ reason,
													3, false);
											SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveFailed(new DAErrorCode(5001));
											SpotManager.getOrCreateBannerAd(mediaName).rotateToNextNetwork();
										} catch (Exception e) {
										}
									}

								});
				
			}
		} catch (Exception e) {
			// Any exception counts as a banner failure; the layout returned below may be null if
			// the exception came before it was built.
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(mediaName).rotateToNextNetwork();
		}

		return bannerLayout;
	}	

	

	@Override
	public String getNetworkName() {
		return "iMobile";
	}

	@Override
	public void showInterstitial(final Context context) {
		
		try{
			String key = "";
			String publisherId = "";
			String mediaId = "";
			AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("iMobile", mediaName);
			
			if(accountConfig != null){
				key = accountConfig.getIntegrationId();
				publisherId = accountConfig.getPublisherId();
				mediaId = accountConfig.getMediaId();
			}
			
			AdLogger.log("IMobileAdapter", "showInterstitial", 3, false);
			// Reset for each request so the ready callback of this request can force the display.
			interstitialShown = false;
			interstitialKey = key;
			ImobileSdkAd.registerSpotFullScreen((Activity) context, publisherId, mediaId, interstitialKey);
			ImobileSdkAd.start(interstitialKey);
			
			
			
			ImobileSdkAd.setImobileSdkAdListener(interstitialKey, new ImobileSdkAdListener() {
				
				@Override
				public void onAdReadyCompleted() {
					super.onAdReadyCompleted();
					
					// Forces display only once per request; after onAdShowCompleted or onFailed
					// the flag blocks it.
					if(!interstitialShown)
						ImobileSdkAd.showAdforce((Activity) context, interstitialKey);
				}
				
				@Override
				public void onAdShowCompleted() {
					super.onAdShowCompleted();
					
					interstitialShown = true;
					SpotManager.getOrCreateInterstitialAd(mediaName).OnInterstitialReceiveSuccess();
					
				}
				
				@Override
				public void onFailed(FailNotificationReason reason) {
					super.onFailed(reason);

					try {
						AdLogger.log("IMobileAdapter","onFailed : reason : " + reason, 3, false);
					} catch (Exception e) {
						
					}
					// Marking failure as shown stops a late ready callback from displaying the ad
					// after mediation has moved on.
					interstitialShown = true;
					SpotManager.getOrCreateInterstitialAd(mediaName).OnInterstitialReceiveFailed(new DAErrorCode(
							5001) );
					SpotManager.getOrCreateInterstitialAd(mediaName).startNextMediation();
					
				}
				
				@Override
				public void onAdCloseCompleted() {
					super.onAdCloseCompleted();
					
					// Closing tears the spot down in the same way as stopInterstitial, so the
					// listener is not called for this key again.
					ImobileSdkAd.stop(interstitialKey);
					ImobileSdkAd.setImobileSdkAdListener(interstitialKey,null);
					SpotManager.getOrCreateInterstitialAd(mediaName).OnInterstitialClosed();
				}
			});
			
		} catch (Exception e) {
			AdLogger.logException(e);
		}
	
	}

	

	@Override
	public void stopInterstitial() {
		try {

			AdLogger.log("IMobileAdapter", "stopInterstitial",
					3, false);
			ImobileSdkAd.stop(interstitialKey);
			ImobileSdkAd.setImobileSdkAdListener(interstitialKey, null);

		} catch (Exception e) {
		}
	}

	

	
	
}
