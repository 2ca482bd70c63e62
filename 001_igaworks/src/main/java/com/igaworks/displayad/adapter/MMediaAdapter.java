package com.igaworks.displayad.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.Logger;
import com.igaworks.displayad.controller.AdSpotManager;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

/**
 * Connects the Millennial Media banner and interstitial to AdSpotManager, using the "MMedia"
 * network key.
 */
public class MMediaAdapter implements NetworkAdapterInterface,RequestListener{
	static Logger logger = new Logger();
	
	private MMAdView banner = null;	
	MMInterstitial interstitial;
	
	boolean bannerActive;
	
	String appId = "";
	
	public MMediaAdapter() {
		super();
	}

	public MMediaAdapter(String appId) {
		super();
		this.appId = appId;
		
	}

	
	
	
	@Override
	public void startBannerAd(Context context) {
		try{
			// Throws, and the exception is swallowed, if makeBannerView has not run.
			banner.getAd();
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if(AdSpotManager.getInstance().getListener()!=null)
						AdSpotManager.getInstance().getListener().onBannerAdShow();
					
				}
			}, AdConstants.BANNER_SHOW_DELAY);
			
		}catch(Exception e){
			
		}
	}

	@Override
	public void pauseBannerAd() {
		logger.log("MMediaAdapter", "pauseBannerAd" , 3 , false);
		// Only clears the flag; the banner keeps loading.
		this.bannerActive = false;
	}

	@Override
	public void stopBannerAd() {
		logger.log("MMediaAdapter", "stopBannerAd" , 3 , false);
		if(banner != null){
			banner.removeAllViews();
			banner.setListener(null);
			banner = null;
		}
		this.bannerActive = false;
	}

	@Override
	public void destroy() {
		this.stopBannerAd();
	}

	
	
	@Override
	public View makeBannerView(Context context) {

		logger.log("MMediaAdapter", "makeBannerView" , 3 , false);
		
		MMSDK.initialize(context);
		
		
		if(banner == null){
			banner = new MMAdView(context);
		}else{
			banner = null;			
			banner = new MMAdView(context);
		}
		
		banner.setApid(AdSpotManager.getAdSpot(this.appId).getNetworkKey("MMedia"));
		if(AdSpotManager.debugBuild){
			// Debug builds use a more verbose log level.
			MMSDK.setLogLevel(2);
		}
		else{
			MMSDK.setLogLevel(1);
		}		
		MMRequest request = new MMRequest();
		
		String age = this.getAge();
		if(age != null && age.length() > 0)
			request.setAge(age);
		
		request.setGender(this.getGender());
		
		banner.setMMRequest(request);		
		banner.setId(MMSDK.getDefaultAdId());
		banner.setWidth(320);
		banner.setHeight(50);

		this.bannerActive = true;
		
		// 320x50 dp in pixels; at density 2 this is 640x100.
		int widthDip = (int)(android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 320f, context.getResources().getDisplayMetrics())); 		
		int heightDip = (int)(android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 50f, context.getResources().getDisplayMetrics())); 		
		
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				widthDip, heightDip);
		fp.gravity = Gravity.CENTER;

		banner.setGravity(Gravity.CENTER);
		banner.setLayoutParams(fp);
		
		
		banner.setListener(new RequestListener() {
			
			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {
				
			}
			
			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
				
			}
			
			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				
			}
			
			@Override
			public void requestFailed(MMAd arg0, MMException arg1) {
				
			}
			
			@Override
			public void onSingleTap(MMAd arg0) {
				
				if(AdSpotManager.getInstance().getListener()!=null){
					AdSpotManager.getInstance().getListener().onBannerClick();
				}
				
			}
			
			@Override
			public void requestCompleted(MMAd arg0) {
				
			}
		});
        
		return this.banner;
		
	}

	@Override
	public void loadInterstitial(Context context) {

		
	}
	@Override
	public void showInterstitial(Context context) {
		MMSDK.initialize(context);
		// Fetches a new interstitial on every call and shows it as soon as the request completes;
		// loadInterstitial does nothing.
		interstitial = new MMInterstitial(context);
		MMRequest request = new MMRequest();
		interstitial.setMMRequest(request);
		interstitial.setApid(AdSpotManager.getViewAd(appId).getNetworkKey("MMedia"));
		interstitial.fetch();
		
		// The listener is set after fetch, so a request that completes before this line is not
		// seen by it.
		interstitial.setListener(new RequestListener() {
			
			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {
				
				
			}
			
			@Override
			public void requestFailed(MMAd arg0, MMException arg1) {
				logger.log("MMediaAdapter", "requestFailed" +arg1.getMessage() , 3 , false);
			}
			
			@Override
			public void requestCompleted(MMAd arg0) {
				interstitial.display();
				
				AdSpotManager.getViewAd(appId).OnInterstitialReceiveSuccess();
			}
			
			@Override
			public void onSingleTap(MMAd arg0) {
				
			}
			
			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
				
			}
			
			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
				
			}
		});
	}

	@Override
	public void stopInterstitial() {
		if(interstitial != null){
			interstitial.setListener(null);
			interstitial = null;
		}
	}

	@Override
	public String getNetworkName() {

		return "MMedia";
	}

	
	public int getRefreshTime(){
		return AdSpotManager.getInstance().getRefreshRate();
	}
	
	public String getAge(){
		int age = Integer.parseInt(AdSpotManager.getInstance().getAge());
		// Age 0 becomes an empty string, which makeBannerView skips. A non-numeric stored age
		// throws.
		return age==0?"":age+"";
	}
	public String getGender(){
		
		String userGender = AdSpotManager.getInstance().getGender();
		
		// A null gender passes this check and throws at equals below.
		if(userGender != null && userGender.length() == 0)
			return "other";
		
		if(userGender.equals("2"))
			return "male";
		
		if(userGender.equals("1"))
			return "female";
		
		return "other";
	}
	
	@Override
	public void MMAdOverlayClosed(MMAd arg0) {

	}

	@Override
	public void MMAdOverlayLaunched(MMAd arg0) {

	}

	@Override
	public void MMAdRequestIsCaching(MMAd arg0) {

	}

	@Override
	public void onSingleTap(MMAd arg0) {

	}

	@Override
	public void requestCompleted(MMAd arg0) {

	}

	@Override
	public void requestFailed(MMAd arg0, MMException arg1) {

	}

}
