/*
 * Connects the mediation layer to the nend banner and interstitial APIs for the spot named by
 * mediaKey. makeBannerView creates one NendAdView from the "Nend" account config and keeps
 * returning it, re-arming bannerLoading on each call; startBannerAd must follow it, loading an ad
 * and scheduling a timeout that pauses the view and reports failure only while bannerLoading is
 * still set. Only destroy drops the view; pause and stop just pause it. Interstitials go through
 * the static NendAdInterstitial: showInterstitial loads an ad and sets a completion listener that
 * reports the result and shows the ad, with interstitialHalted blocking a show after a close or
 * failure.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitial.NendAdInterstitialClickType;
import net.nend.android.NendAdInterstitial.NendAdInterstitialStatusCode;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;
import net.nend.android.NendAdView.NendError;

/**
 * The class's own NendAdListener methods are empty; banner callbacks go to the anonymous listener
 * set in makeBannerView.
 */
public class NendAdapter implements NetworkAdapterInterface, NendAdListener{

	/**
	 * Keys both the SpotManager lookups and the account config; it stays empty when the
	 * no-argument constructor is used.
	 */
	String mediaKey = "";
	
	public NendAdapter(String mediaKey){
		this.mediaKey = mediaKey;
	}
	
	public NendAdapter(){
	}
	
	/**
	 * Built once by makeBannerView and kept across pause and stop; destroy is the only place that
	 * nulls it.
	 */
	NendAdView bannerView = null;
	

	@SuppressWarnings("deprecation")
	@Override
	public void startBannerAd(Context context) {

		try{
			AdLogger.log("NendAdapter", "startBannerAd", 3, false);
			// Throws when makeBannerView has not built a view yet; the catch logs it and no
			// timeout is scheduled.
			bannerView.loadAd();
			
			// Reports a failure if no response arrived before the timeout.
			new Handler().postDelayed(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					
					try{
						// Cleared by either callback, pause, stop or destroy, so the runnable
						// returns once a response arrived or the banner was halted.
						if(!bannerLoading)
							return;
						
						if(bannerView != null)
							bannerView.pause();
						
						AdLogger.log("NendAdapter", "response delay(timeout)", 3, false);
						
						SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateBannerAd(mediaKey).rotateToNextNetwork();

					}catch(Exception e){
					}
					
				}
				
			}, AdConstants.TIMEOUT);
		}catch(Exception e){
			AdLogger.logException(e);
		}
	}


	/**
	 * Set whenever makeBannerView hands out a view; pause, stop and destroy clear it so a pending
	 * timeout does nothing.
	 */
	boolean bannerLoading;
	@Override
	public void pauseBannerAd() {
		try{
			AdLogger.log("NendAdapter", "pauseBannerAd", 3, false);
			if(bannerView != null)
			bannerView.pause();
		}catch(Exception e){
			e.printStackTrace();
		}
		bannerLoading = false;

	}


	@Override
	public void stopBannerAd() {
		// Same effect as pauseBannerAd: the view is paused but kept for reuse.
		try{
			AdLogger.log("NendAdapter", "stopBannerAd", 3, false);
			if(bannerView != null)
			bannerView.pause();
		}catch(Exception e){
			e.printStackTrace();
		}
		bannerLoading = false;
	}

	@Override
	public void destroy() {
		// Pauses and drops the view, so the next makeBannerView creates a new one with a new
		// listener.
		if(bannerView != null){
			bannerView.pause();
			bannerView = null;
		}
		bannerLoading = false;
	}
	
	@Override
	public View makeBannerView(Context context) {
		try{
			AdLogger.log("NendAdapter", "makeBannerView", 3, false);
			

			String spotNumber = "";
			String apiKey = "";
			// Without a config spotNumber stays empty, parseInt below throws, and the catch
			// reports a failure and rotates networks.
			AdAccountConfig conf =SpotInfoStore.getAccountConfig("Nend", mediaKey);
			if(conf != null){
				AdLogger.log("TAG", "Key : " + conf.getIntegrationId(), 2, false);
				spotNumber = conf.getIntegrationId();
				apiKey = conf.getApiKey();
			}						

			// An existing view is returned as it is, with bannerLoading set again for the timeout.
			if(bannerView == null){
				// The integration id is parsed as nend's numeric spot id and paired with the
				// config's API key.
				bannerView = new NendAdView(context, Integer.parseInt(spotNumber), apiKey);
				bannerLoading = true;
				bannerView.setListener(new NendAdListener() {
					
					@Override
					public void onClick(NendAdView adView) {}
					
					@Override
					public void onDismissScreen(NendAdView adView) {}
					
					@Override
					public void onFailedToReceiveAd(NendAdView adView) {
						try{
							bannerLoading = false;
							// A view without an error object logs a null message and still reports
							// the failure.
							NendError nendError = adView.getNendError();
							AdLogger.log("NendAdapter", "onFailedToReceiveAd : nendError Message : " + (nendError == null ? null : nendError.getMessage()), 3, false);
							SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
							SpotManager.getOrCreateBannerAd(mediaKey).rotateToNextNetwork();
						}catch(Exception e){}
					}
					
					@Override
					public void onReceiveAd(NendAdView adView) {
						try{
							bannerLoading = false;
							AdLogger.log("NendAdapter", "onReceiveAd", 3, false);
							SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveSuccess();
						}catch(Exception e){
						}
					}
				});
				
				
				return bannerView;
			}else{
				bannerLoading = true;
				return bannerView;
			}
			
		}catch(Exception e){
			AdLogger.logException(e);
			// Failure is reported and networks rotate; the method still returns bannerView, which
			// is null if construction failed.
			SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(mediaKey).rotateToNextNetwork();
		}

		
		return bannerView;
	}
	/**
	 * Cleared at the start of each showInterstitial and set by a close or a failed completion, so
	 * a later SUCCESS in that round neither reports nor shows.
	 */
	boolean interstitialHalted = false;

	@Override
	public void onClick(NendAdView adView) {
	}
	@Override
	public void onFailedToReceiveAd(NendAdView adView) {
	}
	@Override
	public void onReceiveAd(NendAdView adView) {
		
	}
	@Override
	public void onDismissScreen(NendAdView adView) {
	}
	@Override
	public void showInterstitial(Context context) {
		try{
			AdLogger.log("NendAdapter", "showInterstitial", 3, false);
			// Reset so the result of this new load can be reported and shown.
			interstitialHalted = false;
			 
			
			String spotNumber = "";
			String apiKey = "";
			AdAccountConfig conf = SpotInfoStore.getAccountConfig("Nend", mediaKey);
			if(conf != null){
				spotNumber = conf.getIntegrationId();
				apiKey = conf.getApiKey();
			}
			
			// The completion listener is static on NendAdInterstitial, so each call replaces the
			// one from the previous call, and stopInterstitial clears it.
			NendAdInterstitial.loadAd(context, apiKey, Integer.parseInt(spotNumber));
			NendAdInterstitial.setListener(new NendAdInterstitial.OnCompletionListener() {
				
				@Override
				public void onCompletion(NendAdInterstitialStatusCode status) {
					AdLogger.log("NendAdapter", "onCompletion : status : " + status, 3, false);

					switch (status) {
					case SUCCESS:
						// Success is reported to the spot before the ad is shown, and only while
						// no close or failure has halted this round.
						if(interstitialHalted == false){
							SpotManager.getOrCreateInterstitialAd(mediaKey).OnInterstitialReceiveSuccess();
							// The cast requires the Context passed to showInterstitial to be an
							// Activity.
							NendAdInterstitial.showAd((Activity)context, new NendAdInterstitial.OnClickListener() {
								
								@Override
								public void onClick(NendAdInterstitialClickType type) {
									
									switch(type){
										
									case CLOSE:
										
										try{
										SpotManager.getOrCreateInterstitialAd(mediaKey).OnInterstitialClosed();
										// After a close, further completions for this round are
										// ignored until showInterstitial runs again.
										interstitialHalted = true;
										}catch(Exception e){}
										
										break;
										
									default :break;
									
									}
									
								}
							});
						}
						break;
						
					// These three failure statuses share one path that halts the round, reports
					// the failure and moves to the next mediation network; any other status is
					// only logged.
					case FAILED_AD_DOWNLOAD:
					case FAILED_AD_INCOMPLETE:
					case FAILED_AD_REQUEST:
						try{
							AdLogger.log("NendAdapter", "onCompletion : FAILED_AD_REQUEST : " + status, 3, false);
							interstitialHalted = true;
							SpotManager.getOrCreateInterstitialAd(mediaKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
							SpotManager.getOrCreateInterstitialAd(mediaKey).startNextMediation();
							}catch(Exception e){}
						break;
						
					default :
						break;
						
					}
				}
			});
		}catch(Exception e){
			AdLogger.logException(e);
			
		}
	}
	
	@Override
	public void stopInterstitial() {
		try{
			AdLogger.log("NendAdapter", "stopInterstitial", 3, false);
			// Removes the static completion listener that showInterstitial installed.
			NendAdInterstitial.setListener(null);
		}catch(Exception e){}
	}


	@Override
	public String getNetworkName() {
		return "Nend";
	}

}
