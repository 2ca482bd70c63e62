/*
 * Serves the network's own banner and interstitial ads, using NetController for requests and
 * SpotInfoStore as a per-spot campaign cache. For banners, makeBannerView builds an AdBannerView,
 * sets bannerPending and attaches a listener. startBannerAd then requests an ad and posts a
 * timeout that tears the view down and rotates networks if no answer has come. The mediation
 * interstitial goes through showInterstitial, which either shows cached campaigns or requests with
 * flag 2; onNetResponseListener sends that reply to handleAdResponse to parse, store and show. A
 * separate pair of calls, loadIgawInterstitialAd and then showIgawInterstitialAd, uses flag 11 and
 * callbackLoadIgawInterstitial instead. Both paths share adList, closeButtonUrl and context, so
 * whichever response was parsed last decides what gets shown.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.igaworks.displayad.spot.InterstitialManager;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.activity.InterstitialActivity;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.net.NetController;
import com.igaworks.displayad.view.AdBannerView;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.util.RecycleUtils;

import java.util.ArrayList;

public class IgaworksAdapter implements NetworkAdapterInterface,
		NetResponseListener {
	private NetController adLoader;
	public static final String IGAW = "IGAW";
	/**
	 * Campaigns from the last cache read or parsed response; both show methods display only
	 * element 0.
	 */
	private ArrayList adList = null;
	private Context context;
	private String mediationName = "";
	String mediaName = "";
	private String closeButtonUrl = "";
	AdBannerView bannerView;
	/**
	 * True from makeBannerView until the listener answers or the banner is paused or stopped; the
	 * timeout in startBannerAd acts only while it is true.
	 */
	boolean bannerPending;
	

	public IgaworksAdapter() {

	}

	public IgaworksAdapter(String adNetworkName, String spotKey) {

		this.setMediationMediaName(adNetworkName, spotKey);
	}

	public void setMediationMediaName(String adNetworkName, String spotKey) {
		this.mediationName = adNetworkName;
		this.mediaName = spotKey;

	}



	@Override
	public void startBannerAd(final Context context) {		
		try{
			// If makeBannerView has not run, bannerView is null, the exception is logged, and no
			// timeout is posted.
			bannerView.requestAd(mediationName, mediaName);
			
			// Reports a failure if the banner has not answered before the timeout.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if(!bannerPending)
							return;
						
						AdLogger.log("IgaworksAdapter", "response delay(timeout)", 3, false);
												
						if (bannerView != null) {
							// The view is cleared and its listener detached before reporting, so a
							// late answer from this view no longer reaches SpotManager.
							bannerView.clearBanner(); 
							bannerView.setListener(null);
							bannerView = null;
						}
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
		AdLogger.log("IgaworksAdapter", "pauseBannerAd", 3, false);

		try {
			if (bannerView != null) {
				// Pausing only cancels refresh and keeps the view, unlike stopBannerAd, which
				// discards it.
				bannerView.cancelRefresh();
			}
		} catch (Exception e) {

		}

		bannerPending = false;

	}

	@Override
	public void stopBannerAd() {
		AdLogger.log("IgaworksAdapter", "stopBannerAd", 3, false);

		try {
			if (bannerView != null) {
				// Full teardown: views are removed, the listener is detached, the view is recycled
				// and the reference is dropped, so the next makeBannerView builds a new view.
				bannerView.removeAllViews();
				bannerView.clearBanner();
				bannerView.setListener(null);
				RecycleUtils.recursiveRecycle(bannerView);
				bannerView = null;
			}

		} catch (Exception e) {

		}

		bannerPending = false;

	}

	@Override
	public void destroy() {
		stopBannerAd();
	}



	@Override
	public String getNetworkName() {

		return IGAW;
	}

	@Override
	public View makeBannerView(final Context context) {
		try {
			AdLogger.log("IgaworksAdapter", "makeBannerView", 3, false);
			this.context = context;
			if (bannerView == null) {
				bannerView = new AdBannerView(context);
			} else {
				// The old banner is cleared before it is replaced, so it stops showing content
				// once it is no longer referenced here.
				bannerView.clearBanner();
				bannerView = null;
				bannerView = new AdBannerView(context);
			}

			// Set before the listener is attached, so a callback that arrives quickly still clears
			// it.
			bannerPending = true;
			bannerView.setListener(new IBannerEventCallbackListener() {

				@Override
				public void OnBannerAdReceiveSuccess() {
					try {
						bannerPending = false;
						SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveSuccess();
					} catch (Exception e) {

					}
				}

				@Override
				public void OnBannerAdReceiveFailed(DAErrorCode errorCode) {
					try {
						bannerPending = false;
						SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveFailed(errorCode);
						SpotManager.getOrCreateBannerAd(mediaName).rotateToNextNetwork();
					} catch (Exception e) {

					}
				}

			});

		} catch (Exception e) {
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(mediaName).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(mediaName).rotateToNextNetwork();
		}
		return bannerView;
	}
	
	
	
	/**
	 * Returns the refresh rate held by SpotManager rather than a value kept by this adapter.
	 */
	public int getRefreshTime() {
		return SpotManager.getInstance().getRefreshRate();
	}
	
	/**
	 * Shows the first item of adList; the caller makes sure adList is not empty. Non-web items
	 * also need at least one creative, or failure 5001 is reported and the next mediation asked.
	 */
	private void showCachedInterstitial(String spotKey) {
		try {
			
			AdItem adItem = (AdItem) adList.get(0);
			String trackingUrl = adItem.getImpressionUrl();
			
			if (trackingUrl != null && trackingUrl.length() > 0) {				
				// Sent only for a non-empty URL; sendTrackingRequest also skips the literal text
				// "null".
				sendTrackingRequest(adItem.getImpressionUrl());
			}	
			
			Intent intent = new Intent(context, InterstitialActivity.class);		
			intent.putExtra("adNetworkName", adItem.getAdNetworkName());
			intent.putExtra("redirectURL", adItem.getRedirectUrl());
			intent.putExtra("WebData", adItem.getWebData());
			intent.putExtra("isWebContent", adItem.isWebContent());
			intent.putExtra("Key", adItem.getKey());
			intent.putExtra("closeBtnURL", closeButtonUrl);
			intent.putExtra("spotKey", spotKey);
			intent.putExtra("isFromShowIgawAPI", false);
	
			if (adItem.isWebContent()) {
				intent.putExtra("imageURL", "");
			} else {
				// Non-web ads pass the first creative's image URL and size; an empty creative list
				// throws and falls into the failure branch below.
				intent.putExtra("imageURL", ((AdCreative) adItem.getImageList().get(0)).getImageUrl());
				intent.putExtra("imageWidth", ((AdCreative) adItem.getImageList().get(0)).getWidth());
				intent.putExtra("imageHeight", ((AdCreative) adItem.getImageList().get(0)).getHeight());
	
			}
		
			// Needed because context may not be an Activity, and Android requires a new task to
			// start an activity from such a context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);
			
			// Success is reported as soon as the activity is launched, not when it is displayed.
			SpotManager.getOrCreateInterstitialAd(spotKey).OnInterstitialReceiveSuccess();
	
			
		} catch (Exception exp) {
			AdLogger.logException(exp);
			SpotManager.getOrCreateInterstitialAd(spotKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateInterstitialAd(spotKey).startNextMediation();
		}
		
	}

	@Override
	public void showInterstitial(Context context) {
		
		
		try {
			this.context = context;	
			if (adLoader == null) {
				adLoader = new NetController(context);
			}			
			
			
			if(SpotManager.getOrCreateInterstitialAd(mediaName) == null){
				SpotManager
						.getOrCreateInterstitialAd(this.mediaName)
						.OnInterstitialReceiveFailed(new DAErrorCode(5001));
				SpotManager.getOrCreateInterstitialAd(mediaName)
						.startNextMediation();
			}
			
			String cachedNetworkName = "";
			// cachedNetworkName stays empty when no interstitial is cached, which never equals a non-empty
			// mediationName, so a network request is made.
			if(SpotInfoStore.getInstance(context).hasAds(mediaName, "Interstitial")){
				cachedNetworkName = ((AdItem) SpotInfoStore.getInstance(context).getSpot(mediaName).getInterstitialCampaigns().get(0)).getAdNetworkName();
			}else{
				
				// When there is no cached ad and SpotInfoStore is both running and initialized, the
				// spot falls through to the next mediation instead of requesting again.
				if(SpotInfoStore.getInstance(context).getRunning() && SpotInfoStore.getInstance(context).getInitialized()){
					SpotManager
							.getOrCreateInterstitialAd(this.mediaName)
							.OnInterstitialReceiveFailed(new DAErrorCode(5001));
					SpotManager.getOrCreateInterstitialAd(mediaName)
							.startNextMediation();
					
					
					return;
				}
			}
			
			// Example: with mediationName "IGAW" and a cached first campaign from network "IGAW",
			// the cache branch runs; if the cached network is "X", a new request with flag 2 is
			// made instead.
			if(!mediationName.equals(cachedNetworkName) || !SpotInfoStore.getInstance(context).hasAds(mediaName, "Interstitial")){
				// The answer comes back through onNetResponseListener with flag 2 and goes to
				// handleAdResponse.
				adLoader.requestCampaign(2, mediationName, mediaName, this);
				
			}else{
				
				adList = SpotInfoStore.getInstance(context).getSpot(mediaName).getInterstitialCampaigns();
				this.closeButtonUrl = SpotInfoStore.getInstance(context).getSpot(mediaName).getCloseButtonText();
				// The cache is used only while SpotInfoStore is not yet initialized; once it is, a
				// fresh campaign is always requested.
				if(adList.size() > 0 && !SpotInfoStore.getInstance(context).getInitialized())
					showCachedInterstitial(mediaName);
				else{
					adLoader.requestCampaign(2, mediationName, mediaName, this);
				}
			}
			
		} catch (Exception e) {
			AdLogger.logException(e);
		}

	}

	@Override
	public void stopInterstitial() {
		AdLogger.log("IgaworksAdapter", "stopInterstitial", 3, false);
	}
	
	private void sendTrackingRequest(String impressionUrl) {
		
		if (impressionUrl.equals("null")) {
			return;
		}
		
		// Flag 6 marks a tracking request; onNetResponseListener has no case for it, so its answer
		// is ignored.
		adLoader.sendTracking(6, impressionUrl, this);
	}

	/**
	 * An empty response, an empty campaign list or any exception (including a missing spot) is
	 * reported as failure 5001 and moves on to the next mediation. The parsed list and close
	 * button text are stored on the spot before the list is checked.
	 */
	private void handleAdResponse(String response, String spotKey) {
		
		try {
			if (response != null && response.length() > 0) {
				adList = AdResponseParser.parseAdResponse(response,"Interstitial",true).getInterstitialCampaigns();
				SpotInfoStore.getInstance(context).getSpot(spotKey).setInterstitialCampaigns(adList);

				closeButtonUrl = AdResponseParser.parseCloseButtonText(response);
				SpotInfoStore.getInstance(context).getSpot(spotKey).setCloseButtonText(closeButtonUrl);

				if (adList != null && adList.size() > 0) {
					showCachedInterstitial(spotKey);
				} else {
				
					SpotManager.getOrCreateInterstitialAd(spotKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
					SpotManager.getOrCreateInterstitialAd(spotKey).startNextMediation();
				}	

			} else {
				
				SpotManager.getOrCreateInterstitialAd(spotKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
				SpotManager.getOrCreateInterstitialAd(spotKey).startNextMediation();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			SpotManager.getOrCreateInterstitialAd(spotKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateInterstitialAd(spotKey).startNextMediation();

		}
	}

	@Override
	public void onNetResponseListener(int flag, String response, String spotKey, boolean isErr) {
		
		// Only flag 2 (mediation interstitial) and flag 11 (load API) are handled; any other flag,
		// such as the tracking flag 6, does nothing.
		switch (flag) {
	        case 2 :
	        	handleAdResponse(response, spotKey);
	        	break;
	            
	        case 11 :
	        	callbackLoadIgawInterstitial(response, spotKey, isErr);
	        	break;
			
		}
	}
	

	/**
	 * Stores context for the callback, which uses it to reach SpotInfoStore; the result arrives in
	 * callbackLoadIgawInterstitial.
	 */
	public void loadIgawInterstitialAd(Context context, String spotKey) {
		
		this.context = context;	
		if (adLoader == null) {
			adLoader = new NetController(context);
		}
			
		adLoader.requestCampaign(11, IGAW, spotKey, this);
		
	}
	
	public void showIgawInterstitialAd(Context context, String spotKey) {
		
		try {
			
			// Relies on adList from the last parsed response; if it is null or empty, the
			// exception is reported as show failure 200.
			AdItem adItem = (AdItem) adList.get(0);
			
			String trackingUrl = adItem.getImpressionUrl();
			
			if (trackingUrl != null && trackingUrl.length() > 0) {				
				sendTrackingRequest(adItem.getImpressionUrl());
			}	
			
			Intent intent = new Intent(context, InterstitialActivity.class);
		
			intent.putExtra("adNetworkName", adItem.getAdNetworkName());
			intent.putExtra("redirectURL", adItem.getRedirectUrl());
			intent.putExtra("WebData", adItem.getWebData());
			intent.putExtra("isWebContent", adItem.isWebContent());
			intent.putExtra("Key", adItem.getKey());
			intent.putExtra("closeBtnURL", closeButtonUrl);
			intent.putExtra("spotKey", spotKey);
			intent.putExtra("isFromShowIgawAPI", true);
	
			if (adItem.isWebContent()) {
				intent.putExtra("imageURL", "");
			} else {
				intent.putExtra("imageURL", ((AdCreative) adItem.getImageList().get(0)).getImageUrl());
				intent.putExtra("imageWidth", ((AdCreative) adItem.getImageList().get(0)).getWidth());
				intent.putExtra("imageHeight", ((AdCreative) adItem.getImageList().get(0)).getHeight());
	
			}
		
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);
			
			// Unlike showCachedInterstitial, this path reports through the notifyIgaw callbacks,
			// and on failure it does not start the next mediation.
			SpotManager.getOrCreateInterstitialAd(spotKey).notifyIgawShown();
	
			
		} catch (Exception exp) {
			SpotManager.getOrCreateInterstitialAd(spotKey).notifyIgawShowFailed(new DAErrorCode(200));			
		}
		
	}

	/**
	 * Maps each outcome to a load result: network error 5000, a false result flag gives the
	 * server's own result code, an empty campaign list 5002, and an empty response or any
	 * exception 200. Success means the campaigns were saved to SpotInfoStore and adList, ready for
	 * showIgawInterstitialAd.
	 */
	public void callbackLoadIgawInterstitial(String response, String spotKey, boolean isErr) {
		
		InterstitialManager interstitialManager =  SpotManager.getOrCreateInterstitialAd(spotKey);
		
		try {
			
			if(isErr == true)
			{
				interstitialManager.notifyIgawLoadFailed(new DAErrorCode(5000));
				return;
			}
			
						
			if (response != null && response.length() > 0) {
				if(AdResponseParser.parseResult(response) == true)
				{
					adList = AdResponseParser.parseAdResponse(response, "Interstitial",true).getInterstitialCampaigns();
					// The load path keeps the spot as the show path does, so the spot exists here.
					SpotInfoStore.getInstance(context).saveSpotJson(spotKey, response);
					SpotInfoStore.getInstance(context).registerSpot("Interstitial", spotKey);
					SpotInfoStore.getInstance(context).getSpot(spotKey).setInterstitialCampaigns(adList);

					closeButtonUrl = AdResponseParser.parseCloseButtonText(response);
					SpotInfoStore.getInstance(context).getSpot(spotKey).setCloseButtonText(closeButtonUrl);

					if (adList != null && adList.size() > 0) {
						interstitialManager.notifyIgawLoaded();
					} else {						
						interstitialManager.notifyIgawLoadFailed(new DAErrorCode(5002));
					}	

				} else {
					
					int resultCode = AdResponseParser.parseResultCode(response);
					interstitialManager.notifyIgawLoadFailed(new DAErrorCode(resultCode));
				}
			} else {
				
				
				interstitialManager.notifyIgawLoadFailed(new DAErrorCode(200));
			}
		} catch (Exception e) {
					
			interstitialManager.notifyIgawLoadFailed(new DAErrorCode(200));

		}
		
	}
	
	
}
