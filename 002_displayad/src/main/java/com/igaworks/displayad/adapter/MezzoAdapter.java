/*
 * Connects the mediation layer to MezzoMedia's banner and interstitial views for the spot named by
 * mediaKey. makeBannerView builds a fresh AdView with the integration id from the "MezzoMedia"
 * account config, sets requesting, and attaches a listener that reports success or failure to
 * SpotManager's banner object. startBannerAd must follow it, because it starts that view's service
 * and schedules a timeout that reports failure and rotates networks only while requesting is still
 * set. Callbacks, pauseBannerAd and stopBannerAd clear requesting, so a timer that fires later
 * returns at once. The interstitial view is built on the first showInterstitial and reused until
 * stopInterstitial drops it.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.mapps.android.view.AdInterstitialView;
import com.mapps.android.view.AdView;
import com.mapps.android.view.ManAdListner;
import com.mapps.android.view.ManInterstitalListener;

/**
 * The class's own ManAdListner methods are empty; every real callback is handled by the anonymous
 * listeners set in makeBannerView and showInterstitial.
 */
public class MezzoAdapter implements NetworkAdapterInterface, ManAdListner{

	/**
	 * Keys both the SpotManager banner and interstitial lookups and the account config; it stays
	 * empty when the no-argument constructor is used.
	 */
	String mediaKey = "";
	
	public MezzoAdapter(String mediaKey){
		this.mediaKey = mediaKey;
	}
	
	public MezzoAdapter(){
	}

	@Override
	public void startBannerAd(Context context) {
		try{
			// If makeBannerView has not run, or stopBannerAd has nulled adView, this throws, the
			// catch logs it and no timeout is scheduled.
			adView.StartService();
			// Reports a failure if no response arrived before the timeout.
			new Handler().postDelayed(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					
					try{
						// Cleared by either banner callback or by pause and stop, so a response
						// that arrived in time suppresses the timeout report.
						if(!requesting)
							return;
						
						AdLogger.log("MezzoAdapter", "response delay(timeout)", 3, false);

						if(adView != null)
							adView.StopService();
						
						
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


	@Override
	public void pauseBannerAd() {		
		AdLogger.log("MezzoAdapter","pauseBannerAd", 3, false);
		try{
			
			if(adView != null){
				adView.StopService();
				// Detaching the listener stops callbacks after a pause, and clearing requesting
				// below disarms the pending timeout.
				adView.setManAdListner(null);
			}
		}catch(Exception e){}
		requesting = false;
	}


	@Override
	public void stopBannerAd() {
		
		AdLogger.log("MezzoAdapter","stopBannerAd", 3, false);
		
		try{
		
			if(adView != null){
				// Children are removed and the listener detached before the service stops, and the
				// reference is dropped so the next makeBannerView builds a new view.
				adView.removeAllViews();
				adView.setManAdListner(null);
				adView.StopService();
				adView = null;
			}
		}catch(Exception e){}
		requesting = false;
	}

	@Override
	public void destroy() {
		stopBannerAd();
	}
	/**
	 * Null until makeBannerView runs and again after stopBannerAd; startBannerAd and both banner
	 * callbacks depend on it.
	 */
	AdView adView = null;
	
	/**
	 * True from makeBannerView until a callback, pause or stop; the timeout runnable reads it to
	 * decide whether to report.
	 */
	boolean requesting;
	
	@Override
	public View makeBannerView(Context context) {
		
		
		try {	
			AdLogger.log("MezzoAdapter","makeBannerView", 3, false);
			String key = "";
			// Without a config the key stays empty and the AdView is still built with it.
			AdAccountConfig conf = SpotInfoStore.getAccountConfig("MezzoMedia",mediaKey);
			if(conf != null){
				key = conf.getIntegrationId();
				AdLogger.log("TAG", "Key : " + conf.getIntegrationId(), 2, false);
			}
			
			if(adView == null){
				adView = new AdView(context, key, 0, 0);
			}else{
				// The old view's service is stopped before it is replaced, so only one AdView
				// keeps requesting.
				adView.StopService();
				adView = null;
				adView = new AdView(context, key, 0, 0);
			}
			
			requesting = true;
			
			// getAge throws on a non-numeric preference; the catch below then reports a failure
			// and rotates networks.
			if(getAge() > 0)
				adView.setUserAage(getAge() + "");

			if(getGender().length() > 0)
				adView.setUserGender(getGender());

			adView.setManAdListner(new ManAdListner() {

				@Override
				public void onFailedToReceive(View view, int errorCode) {
					requesting = false;
					try{
						AdLogger.log("MezzoAdapter","onFailedToReceive : errorCode : " + errorCode, 3, false);
						// An errorCode of 0 only clears requesting and reports nothing to the
						// spot.
						if (errorCode != 0) {
							SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
							SpotManager.getOrCreateBannerAd(mediaKey).rotateToNextNetwork();
						}
					}catch(Exception e){}
				}

				@Override
				public void onChargeableBannerType(View view, boolean type) {
					// Any value of type counts as a successful receive.
					requesting = false;
					SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveSuccess();
				}
			});


			return adView;
		} catch (Exception e) {
			AdLogger.logException(e);
			// adView may already hold the new view, or be null, depending on where the exception
			// happened, and that value is returned below.
			SpotManager.getOrCreateBannerAd(mediaKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(mediaKey).rotateToNextNetwork();
		}
		
		return adView;
	}
	
    /**
     * Clamps the rate to 15..120: 200 gives 120, 10 gives 15, 60 stays 60.
     */
    public int getRefreshTime() {
    	
    	int refreshTime = SpotManager.getInstance().getRefreshRate();
		
		if (refreshTime >= 120) {
			refreshTime = 120;        	
    	} else if (refreshTime <= 15) {
			refreshTime = 15;
		}
		
		return refreshTime;
	}
    
	public int getAge() {
		
		String agePreference = SpotManager.getInstance().getAgePreference();
		int age = 0;
		
		// A null, empty or non-numeric preference throws NumberFormatException to the caller.
		age = Integer.parseInt(agePreference);
		
		return age;
	}

	// Swaps the stored gender code ("1" / "2") to the network's code.
	public String getGender() {
		String gender = SpotManager.getInstance().getGenderPreference();
		
		if (gender == null || gender.length() == 0) {
			return "";
		}
		if (gender.equals("2")) {
	        return "1";
	    }
		else if (gender.equals("1")) {
			return "2";
		}
		else {
			return "";
		}
	}

	@Override
	public void onFailedToReceive(View view, int errorCode) {
	}
	@Override
	public void onChargeableBannerType(View view, boolean type) {
	}
	/**
	 * Created once by the first showInterstitial and kept until stopInterstitial sets it to null.
	 */
	private AdInterstitialView interstitialView;
		
	@Override
	public void showInterstitial(Context context) {
		try {
			// On the first call listeners are attached and initalize runs with the key before the
			// view is shown; later calls only show the existing view.
			if(interstitialView == null){
				interstitialView = new AdInterstitialView(context);
				
				interstitialView.setManAdListner(new ManAdListner() {
					
					@Override
					public void onFailedToReceive(View view, int errorCode) {
						try{
							AdLogger.log("MezzoAdapter","onFailedToReceive : errorCode : " + errorCode, 3, false);
							if (errorCode != 0) {
								// Interstitial results go to getOrCreateInterstitialAd, while banner
								// results go to getOrCreateBannerAd.
								SpotManager.getOrCreateInterstitialAd(mediaKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
								SpotManager.getOrCreateInterstitialAd(mediaKey).startNextMediation();
							}
						}catch(Exception e){}
					}
					
					@Override
					public void onChargeableBannerType(View view, boolean type) {
						try{
							// This callback only logs; the spot is told of success by the
							// interstitial listener below.
							AdLogger.log("MezzoAdapter","onChargeableBannerType : type : " + type, 3, false);			
						}catch(Exception e){}					
					}
				});
				
				interstitialView.setInterstitalListener(new ManInterstitalListener() {
					
					@Override
					public void onInterstitalToReceive(View view, int code) {
					try{
						AdLogger.log("MezzoAdapter", "onInterstitalToReceive : code : " + code, 3, false);
						// Success is reported whatever code arrives.
						SpotManager.getOrCreateInterstitialAd(mediaKey).OnInterstitialReceiveSuccess();
						}catch(Exception e){}
					}
				});
				
				String key = "";
				
				AdAccountConfig conf = SpotInfoStore.getAccountConfig("MezzoMedia",mediaKey);
				if(conf != null)
					key = conf.getIntegrationId();
				
				interstitialView.initalize(key);
				interstitialView.ShowInterstitialView();

			}else{
				interstitialView.ShowInterstitialView();
			}

		} catch (Exception e) {
			AdLogger.logException(e);
		}
	}
	
	@Override
	public void stopInterstitial() {
		
		// Detaching both listeners and dropping the view makes the next showInterstitial build and
		// initialize a new one.
		if(interstitialView != null){
			interstitialView.setManAdListner(null);
			interstitialView.setInterstitalListener(null);
			interstitialView = null;
		}
	}

	@Override
	public String getNetworkName() {
		// Matches the network name used for the SpotInfoStore account lookups above.
		return "MezzoMedia";
	}

}
