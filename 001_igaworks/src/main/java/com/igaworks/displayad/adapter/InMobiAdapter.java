package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.Logger;
import com.igaworks.displayad.controller.AdSpotManager;
import com.inmobi.commons.GenderType;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * Connects the InMobi banner and interstitial to AdSpotManager, looking up its network key under
 * "InMobi" for the given appId.
 */
public class InMobiAdapter implements NetworkAdapterInterface,IMBannerListener{

	static Logger logger = new Logger();
	
	IMBanner banner;
	
	IMInterstitial interstitial;
	
	boolean bannerActive;
	boolean bannerPaused;
	
	String appId = "";
	
	
	int delayCount = 0;
	
	public InMobiAdapter() {
		super();
	}
	public InMobiAdapter(String appId) {
		super();
		this.appId = appId;
		bannerPaused = false;
	}
	
	
	@Override
	public void startBannerAd(Context context) {
		try{
			this.bannerPaused = false;
			// Throws, and the exception is swallowed, if makeBannerView has not created the banner
			// yet; the show callback is then never posted.
			banner.loadBanner();
			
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
		logger.log("InMobiAdapter", "pauseBannerAd" , 3 , false);
		if(banner != null){
			bannerPaused = true;
			// A negative refresh interval stops automatic banner refresh.
			banner.setRefreshInterval(-1);
			banner.stopLoading();
			
			bannerActive = false;
		}
	}

	@Override
	public void stopBannerAd() {
		logger.log("InMobiAdapter", "stopBannerAd", 3, false);
		if(banner != null){
			bannerPaused = true;
			banner.removeAllViews();
			banner.setRefreshInterval(-1);
			banner.stopLoading();
			banner = null;
		}
		
		bannerActive = false;
	}

	@Override
	public void destroy() {
		
		this.stopBannerAd();
	}
	
	
	@Override
	public View makeBannerView(Context context) {
		
		
		logger.log("InMobiAdapter", "makeBannerView" , 3 , false);
		// Initialises InMobi before an IMBanner is built; each call replaces any earlier banner
		// with a new instance.
		InMobi.initialize(context,AdSpotManager.getAdSpot(this.appId).getNetworkKey("InMobi"));        
        Activity activity = (Activity)context;
        
        if(banner == null){
        	banner = new IMBanner(activity,AdSpotManager.getAdSpot(this.appId).getNetworkKey("InMobi"),getOptimalSlotSize(activity));
        }else{
        	banner.stopLoading();
        	banner = null;
        	
        	banner = new IMBanner(activity,AdSpotManager.getAdSpot(this.appId).getNetworkKey("InMobi"),getOptimalSlotSize(activity));
        }
        
        
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER;
        
        // A fixed width of 720 px replaces FILL_PARENT, whatever the screen density.
        fp.width = 720;
        banner.setLayoutParams(fp);
        
        this.bannerActive = true;
        banner.setRefreshInterval(getRefreshTime());
		
        InMobi.setGender(getGender());
        int userAge = this.getAge();
		// Age 0 means not set, so no age is passed to InMobi.
		if(userAge != 0)
			InMobi.setAge(userAge);
		banner.setIMBannerListener(new IMBannerListener() {
			
			@Override
			public void onShowBannerScreen(IMBanner arg0) {
			}
			
			@Override
			public void onLeaveApplication(IMBanner arg0) {
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						if(AdSpotManager.getInstance().getListener()!=null)
							AdSpotManager.getInstance().getListener().onBannerClick();
						
					}
				}, 1);
				
				
			}
			
			@Override
			public void onDismissBannerScreen(IMBanner arg0) {
			}
			
			@Override
			public void onBannerRequestSucceeded(IMBanner arg0) {
			}
			
			@Override
			public void onBannerRequestFailed(IMBanner arg0, IMErrorCode arg1) {
			}
			
			@Override
			public void onBannerInteraction(IMBanner arg0, Map arg1) {
			}
		});
		
		return banner;
	}
	
	
	/**
	 * Picks the first, largest, slot whose size in dp times density fits the screen. Example:
	 * density 2 on a 1080x1920 screen gives 728x90 as 1456x180, which is too wide, then 468x60 as
	 * 936x120, which fits, so slot 12 is chosen. Falls back to 15.
	 */
	public Integer getOptimalSlotSize(Activity activity) {
		int optimalSize = 15; 
		Display display = ((WindowManager) activity.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		double density = displayMetrics.density;
		double deviceWidth = displayMetrics.widthPixels;
		double deviceHeight = displayMetrics.heightPixels;

		// slot id, width, height
		int slotsSizes[][] = {
				{11, 728, 90 },
				{12, 468, 60 },
				{15, 320, 50 }
		};
		

		for (int i = 0; i < slotsSizes.length; i++) {
			if ((slotsSizes[i][1] * density) <= deviceWidth&&
			(slotsSizes[i][2] * density) <= deviceHeight) {
			optimalSize = slotsSizes[i][0];
			break;
			}
		}

		return optimalSize;
	}
	
	
	public int getRefreshTime(){
		return AdSpotManager.getInstance().getRefreshRate();
	}
	
	public int getAge(){
		// Throws NumberFormatException if the stored age is not numeric.
		return Integer.parseInt(AdSpotManager.getInstance().getAge());
	}
	
	public GenderType getGender(){
		String userGender = AdSpotManager.getInstance().getGender();
		// Empty means UNKNOWN, "2" means MALE and "1" means FEMALE; a null gender throws at
		// equals.
		if(userGender != null && userGender.length() == 0)
			return GenderType.UNKNOWN;
		if(userGender.equals("2"))
			return GenderType.MALE;
		if(userGender.equals("1"))
			return GenderType.FEMALE;
		return GenderType.UNKNOWN;
	}
	
	
	/*
	 * Interstitial
	 */
	@Override
	public void loadInterstitial(Context context) {
		
		if(interstitial == null)
			interstitial = new IMInterstitial((Activity)context, AdSpotManager.getViewAd(this.appId).getNetworkKey("InMobi"));
		
		double latitude = AdSpotManager.getInstance().getLatitude();
		double longitude = AdSpotManager.getInstance().getLongitude();
		
		// -1000 marks a missing coordinate. The Location built here is not passed on.
		if(latitude != -1000 && longitude != -1000){
			Location test = new Location("network");
			test.setLatitude(latitude);
			test.setLongitude(longitude);
		}
		interstitial.loadInterstitial();
	}

	@Override
	public void showInterstitial(Context context) {
		
		if(interstitial != null && interstitial.getState() == IMInterstitial.State.READY){
			interstitial.show();
			
			AdSpotManager.getViewAd(appId).OnInterstitialReceiveSuccess();
			
		}else{
			// Not ready: starts a load and retries through showDelayInterstitial.
			loadInterstitial(context);
			
			this.showDelayInterstitial();
			
		}
		
		// Called even when the interstitial was just created; also re-registered on every retry.
		interstitial.setIMInterstitialListener(new IMInterstitialListener() {
			
			@Override
			public void onShowInterstitialScreen(IMInterstitial arg0) {
				
				
			}
			
			@Override
			public void onLeaveApplication(IMInterstitial arg0) {
				AdSpotManager.getViewAd(appId).OnInterstitialClick();
			}
			
			@Override
			public void onInterstitialRequestSucceeded(IMInterstitial arg0) {
				
			}
			
			@Override
			public void onInterstitialRequestFailed(IMInterstitial arg0, IMErrorCode errCode) {
				logger.log("InMobiAdapter", "onInterstitialRequestFailed"+"LoadInterstitialRunner delay(1000)" , 3 , false);
					
				showDelayInterstitial();
			}
			
			@Override
			public void onInterstitialInteraction(IMInterstitial arg0, Map arg1) {
				
				
			}
			
			@Override
			public void onDismissInterstitialScreen(IMInterstitial arg0) {
				
			}
		});
	}
	
	// Retries showing the interstitial after a short delay
	final void showDelayInterstitial() {

		delayCount++;
		logger.log("InMobiAdapter", "showDelayInterstitial : delayCount : "+delayCount, 3, false);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(delayCount >= 5){
					AdSpotManager.getViewAd(appId).OnInterstitialReceiveFail();
					delayCount = 0;
					return;
				}
				
				loadInterstitial(AdSpotManager.getViewAd(appId).getContext());
				showInterstitial(AdSpotManager.getViewAd(appId).getContext());
			}
		}, 800);
	}

	@Override
	public void stopInterstitial() {

		logger.log("InMobiAdapter", "stopInterstitial" , 3 , false);
		if(interstitial != null){
			interstitial.setIMInterstitialListener(null);
			interstitial = null;
		}
	}

	@Override
	public String getNetworkName() {

		return "InMobi";
	}
	
	
	@Override
	public void onBannerInteraction(IMBanner arg0, Map arg1) {

	}
	@Override
	public void onBannerRequestFailed(IMBanner arg0, IMErrorCode arg1) {

	}
	@Override
	public void onBannerRequestSucceeded(IMBanner arg0) {

	}
	@Override
	public void onDismissBannerScreen(IMBanner arg0) {
		
	}
	@Override
	public void onLeaveApplication(IMBanner arg0) {
				
	}
	@Override
	public void onShowBannerScreen(IMBanner arg0) {
		
	}
}
