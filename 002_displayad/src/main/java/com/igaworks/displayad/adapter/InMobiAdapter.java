/*
 * Connects the mediation layer in SpotManager to InMobi banner and interstitial ads for one
 * account key. makeBannerView must run before startBannerAd: it initializes the SDK from the
 * account config, builds the banner from a numeric placement id, sets requestPending and installs
 * a listener that reports success or failure to the spot's banner ad. startBannerAd then loads the
 * banner and arms a timeout that reports failure if requestPending is still set. showInterstitial
 * creates the interstitial once, loads it and shows it either at once if ready or from the
 * load-success callback, moving to the next mediation on failure. Targeting values are read from
 * the SpotManager singleton.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.spot.SpotManager;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiBanner.BannerAdListener;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiInterstitial.InterstitialAdListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.InMobiSdk.Gender;
import com.inmobi.commons.GenderType;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;

import java.util.Map;

/**
 * Adapter that serves banner and interstitial ads through InMobi for one account key. The
 * class-level listener methods are empty; banner events arrive on the anonymous listener set in
 * makeBannerView instead. The members on the older InMobi API (IMBanner callbacks, loadInterstitial,
 * showDelayInterstitial, getGenderType, getOptimalSlotSize) are not reached by the mediation calls.
 */
public class InMobiAdapter implements NetworkAdapterInterface, BannerAdListener, IMBannerListener {
	/**
	 * Created once by makeBannerView and reused on later calls; startBannerAd dereferences it, so
	 * makeBannerView has to run first.
	 */
	private InMobiBanner bannerView;
	/**
	 * Created lazily by showInterstitial and kept across calls, so its listener is installed only
	 * once.
	 */
	InMobiInterstitial interstitial;

	/**
	 * Keys both the SpotInfoStore lookup of InMobi credentials and every SpotManager banner or
	 * interstitial instance this adapter reports to.
	 */
	String accountKey = "";

	/**
	 * Set when a banner view is handed out and cleared by either listener callback; the timeout
	 * runnable in startBannerAd reads it to decide whether the request is still unanswered.
	 */
	boolean requestPending;
	private boolean bannerStarted;
	private Context context;

	IMBanner banner;
	IMInterstitial imInterstitial;
	boolean bannerActive;
	boolean bannerPaused;
	/**
	 * Mirrors accountKey and is used by the older-API paths, loadInterstitial and
	 * showDelayInterstitial.
	 */
	String appId = "";
	/**
	 * Counts showDelayInterstitial attempts; it is reset to 0 once the limit of 5 is reached.
	 */
	int delayCount = 0;

	public InMobiAdapter() {

	}

	/**
	 * Both keys receive the same value, so the newer and older API paths look up the same account.
	 */
	public InMobiAdapter(String accountKey) {
		this.accountKey = accountKey;
		this.appId = accountKey;
		bannerStarted = false;
		bannerPaused = false;
	}

	@Override
	public void startBannerAd(Context context) {
		AdLogger.log("InMobiAdapter", "startBannerAd", 3, false);
		try {
			// The response comes back asynchronously through the listener installed in
			// makeBannerView, which clears requestPending.
			bannerView.load();
			bannerStarted = false;
			// new Handler() binds to the calling thread's Looper, so on a thread without one it
			// throws, the catch below only logs, and no timeout is armed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// Neither listener callback cleared the flag within AdConstants.TIMEOUT,
						// so the request is reported as failure 5001 and the spot moves on to the
						// next network.
						if (requestPending) {
							AdLogger.log("InMobiAdapter", "response delay(timeout)", 3, false);
							SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveFailed(
									new DAErrorCode(5001));
							SpotManager.getOrCreateBannerAd(accountKey).rotateToNextNetwork();
						}
					} catch (Exception e) {
					}
				}
			}, AdConstants.TIMEOUT);
		} catch (Exception e) {
			AdLogger.logException(e);
		}
	}

	@Override
	public void pauseBannerAd() {

	}

	@Override
	public void stopBannerAd() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Builds or reuses the 320x50 dp banner. InMobiSdk.init runs again on every call with the
	 * account id. A cached bannerView returns early with requestPending set again, so the listener,
	 * refresh interval and targeting are not reapplied to it.
	 */
	@Override
	public View makeBannerView(final Context context) {
		// Stored for dpToPx, which reads display density from it.
		this.context = context;
		try {

			AdLogger.log("InMobiAdapter", "makeBannerView", 3, false);

			AdAccountConfig accountInfo = SpotInfoStore.getAccountConfig(
					"InMobi", accountKey);

			AdLogger.log("InMobiAdapter", "Account Id : " + accountInfo.getIntegrationId(), 2, false);
			AdLogger.log("InMobiAdapter", "placement Id : " + accountInfo.getPlacementId(), 2, false);

			InMobiSdk.init(context, accountInfo.getIntegrationId());

			// A context that is not an Activity throws ClassCastException here; the outer catch
			// reports failure 5001, rotates networks and returns bannerView, which may be null.
			Activity activity = (Activity) context;
			
			try {
				if(bannerView != null){
					bannerView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(320), dpToPx(50), 17.0F));
					requestPending = true;
					return bannerView;
				}

					
				// The placement id must parse as a long: "1234567890" works, while "abc" is logged
				// as a format error, leaves bannerView null on a first call, and the
				// setRefreshInterval call below then throws into the outer catch.
				bannerView = new InMobiBanner(activity, Long.parseLong(accountInfo.getPlacementId()));
				bannerView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(320), dpToPx(50), 17.0F));
			} catch (NumberFormatException e) {
				AdLogger.log("InMobiAdapter", "Key Format Exception - placement Id type have to be Long!", 2, false);
			}catch (Exception e) {
				AdLogger.logException(e);
			}
				
			requestPending = true;

			bannerView.setRefreshInterval(getRefreshTime());
			InMobiSdk.setGender(getGender());
			// getAge parses the age preference; 0 means no age is set, so InMobiSdk.setAge is
			// skipped. A non-numeric preference throws NumberFormatException into the outer catch.
			int age = getAge();
			if (age != 0) {
				InMobiSdk.setAge(age);
			}

			bannerView.setListener(new BannerAdListener() {

				@Override
				public void onUserLeftApplication(InMobiBanner ad) {

				}

				@Override
				public void onAdRewardActionCompleted(InMobiBanner ad, Map rewards) {

				}

				@Override
				public void onAdLoadSucceeded(InMobiBanner ad) {
					requestPending = false;
					AdLogger.log("InMobiAdapter", "onBannerRequestSucceeded", 3, false);

					SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveSuccess();

				}

				@Override
				public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
					// Clearing the flag first stops the pending timeout runnable from reporting
					// the same failure a second time.
					requestPending = false;
					try {
						// The message is read inside its own try so an exception while logging
						// cannot skip the failure report and rotation below.
						AdLogger.log("InMobiAdapter", "onBannerRequestFailed : errorMessage : " + status.getMessage(), 3, false);
					}catch(Exception e){}
					
					SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveFailed(
							new DAErrorCode(5001));
					SpotManager.getOrCreateBannerAd(accountKey).rotateToNextNetwork();

				}

				@Override
				public void onAdInteraction(InMobiBanner ad, Map params) {
				}

				@Override
				public void onAdDisplayed(InMobiBanner ad) {

				}

				@Override
				public void onAdDismissed(InMobiBanner ad) {

				}

			});	

			return bannerView;
		} catch (Exception e) {
			// Any setup exception is reported as a failed receive and the spot rotates, yet
			// bannerView is still returned and may be null.
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveFailed(
					new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(accountKey).rotateToNextNetwork();
			return bannerView;
		}
	}

	/**
	 * Rounds dp times density to whole pixels, e.g. density 2.75 gives 320 dp → 880 px and 50 dp →
	 * 137.5 → 138 px. It relies on the context stored by makeBannerView.
	 */
	private int dpToPx(int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	@Override
	public void showInterstitial(final Context context) {
		try {
			Log.d("InMobiAdapter", "showInterstitial");

			AdAccountConfig accountInfo = SpotInfoStore.getAccountConfig("InMobi",
					accountKey);
			InMobiSdk.init(context, accountInfo.getIntegrationId());
			
			// A NumberFormatException or a non-Activity context is swallowed here, leaving
			// interstitial null for the load call below.
			if (interstitial == null) {
				try {
					Activity activity = (Activity) context;
					interstitial = new InMobiInterstitial(activity, Long.parseLong(accountInfo.getPlacementId()),
							new InterstitialAdListener() {
						
								@Override
								public void onUserLeftApplication(InMobiInterstitial ad) {
									
								}
						
								@Override
								public void onAdRewardActionCompleted(InMobiInterstitial ad,
										Map rewards) {
									
								}
						
								@Override
								public void onAdLoadSucceeded(InMobiInterstitial ad) {
									// Only a ready ad is shown; a success callback without a ready
									// ad is treated as failure 5001 and hands over to the next
									// mediation.
									if(interstitial != null && ad.isReady()) {
										AdLogger.log("InMobiAdapter", "onInterstitialLoaded",
												3, false);

										interstitial.show();
									}else {
										AdLogger.log("InMobiAdapter", "onInterstitialLoaded : Load failed",
												3, false);

										SpotManager
												.getOrCreateInterstitialAd(accountKey)
												.OnInterstitialReceiveFailed(
														new DAErrorCode(5001));
										
										SpotManager
												.getOrCreateInterstitialAd(accountKey).startNextMediation();
									}
																
								}
						
								@Override
								public void onAdLoadFailed(InMobiInterstitial ad,
										InMobiAdRequestStatus status) {
									try {
										AdLogger.log(
												"InMobiAdapter",
												"onInterstitialFailed : errorCode : " + status.getMessage(),
												3, false);
									
									SpotManager
									.getOrCreateInterstitialAd(accountKey)
									.OnInterstitialReceiveFailed(
											new DAErrorCode(5001));

								
									SpotManager
											.getOrCreateInterstitialAd(accountKey).startNextMediation();
									
									}catch(Exception e){}
								}
						
								@Override
								public void onAdInteraction(InMobiInterstitial ad, Map params) {
									
								}
						
								@Override
								public void onAdDisplayed(InMobiInterstitial ad) {
									// Success is reported when the ad is actually displayed, not
									// when it finishes loading.
									SpotManager.getOrCreateInterstitialAd(accountKey)
									.OnInterstitialReceiveSuccess();
									
								}
						
								@Override
								public void onAdDismissed(InMobiInterstitial ad) {
									SpotManager.getOrCreateInterstitialAd(accountKey)
									.OnInterstitialClosed();

								}
							});
				} catch (NumberFormatException e) {

				}catch (Exception e) {
					
				}

			}
            double latitude = SpotManager.getInstance().getLatitude();
            double longitude = SpotManager.getInstance().getLongitude();
            // -1000 marks an unknown position
            if (latitude != -1000.00 && longitude != -1000.00) {
                Location loc = new Location("network");
                loc.setLatitude(latitude);
                loc.setLongitude(longitude);
            }
            // If creation failed above, interstitial is null here. The NullPointerException is
            // caught below and reported as failure 5001.
            interstitial.load();

			// If the ad is already ready it is shown now; otherwise showing waits for
			// onAdLoadSucceeded.
			if (interstitial.isReady()) {
				interstitial.show();
			} else {
				AdLogger.log(
						"InMobiAdapter",
						"adInterstitialView is not ready",
						3, false);
			}
		} catch (Exception e) {
			// Any exception in this path, including a null interstitial, counts as failure 5001
			// and starts the next mediation.
			AdLogger.logException(e);
			SpotManager.getOrCreateInterstitialAd(accountKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateInterstitialAd(accountKey).startNextMediation();
		}
	}

	@Override
	public void stopInterstitial() {

	}

	@Override
	public String getNetworkName() {
		return "InMobi";
	}

	public int getRefreshTime() {
		return SpotManager.getInstance().getRefreshRate();
	}

	public int getAge() {
		return Integer.parseInt(SpotManager.getInstance().getAgePreference());
	}

	@SuppressWarnings("deprecation")
	public Gender getGender() {

		// Maps "2" to MALE and "1" to FEMALE; an empty string and any other value also give MALE.
		String gender = SpotManager.getInstance().getGenderPreference();

		if (gender != null && gender.length() == 0) {
			return Gender.MALE;
		} else if (gender.equals("2")) {
			return Gender.MALE;
		} else if (gender.equals("1")) {
			return Gender.FEMALE;
		} else {
			return Gender.MALE;
		}

	}

	/**
	 * Same mapping as getGender, except that an empty string or an unmatched value gives UNKNOWN
	 * instead of MALE.
	 */
	public GenderType getGenderType(){
		String userGender = SpotManager.getInstance().getGenderPreference();
		if(userGender != null && userGender.length() == 0)
			return GenderType.UNKNOWN;
		if(userGender.equals("2"))
			return GenderType.MALE;
		if(userGender.equals("1"))
			return GenderType.FEMALE;
		return GenderType.UNKNOWN;
	}

	/**
	 * Returns the id of the first slot, from largest to smallest, whose dp size scaled to pixels
	 * fits the screen. Example: density 2.0 on a 1080 px wide screen gives 728×2 = 1456 > 1080,
	 * then 468×2 = 936 ≤ 1080 with 60×2 = 120 within the height, so 12. If nothing fits, 15 is
	 * returned.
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

	/*
	 * Interstitial through the older InMobi API
	 */
	public void loadInterstitial(Context context) {
		// Stored so that showDelayInterstitial can later repeat the load with the same context.
		this.context = context;
		if(imInterstitial == null)
			imInterstitial = new IMInterstitial((Activity)context, SpotInfoStore.getAccountConfig("InMobi", this.appId).getIntegrationId());
		
		double latitude = SpotManager.getInstance().getLatitude();
		double longitude = SpotManager.getInstance().getLongitude();
		
		if(latitude != -1000 && longitude != -1000){
			Location location = new Location("network");
			location.setLatitude(latitude);
			location.setLongitude(longitude);
		}
		imInterstitial.loadInterstitial();
	}

	// Retries showing the interstitial after a short delay
	final void showDelayInterstitial() {

		// Each call bumps the counter and schedules a retry on the main looper after 800 ms.
		delayCount++;
		AdLogger.log("InMobiAdapter", "showDelayInterstitial : delayCount : "+delayCount, 3, false);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// On the fifth attempt (delayCount 5), the retries stop: failure 5001 is reported,
				// the next mediation starts, and the counter resets.
				if(delayCount >= 5){
					SpotManager.getOrCreateInterstitialAd(appId).OnInterstitialReceiveFailed(new DAErrorCode(5001));
					SpotManager.getOrCreateInterstitialAd(appId).startNextMediation();
					delayCount = 0;
					return;
				}
				
				loadInterstitial(context);
				showInterstitial(context);
			}
		}, 800);
	}

	@Override
	public void onAdDismissed(InMobiBanner ad) {
		
	}

	@Override
	public void onAdDisplayed(InMobiBanner ad) {
		
	}

	@Override
	public void onAdInteraction(InMobiBanner ad, Map params) {
		
	}

	@Override
	public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
		
	}

	@Override
	public void onAdLoadSucceeded(InMobiBanner ad) {
		
	}

	@Override
	public void onAdRewardActionCompleted(InMobiBanner ad, Map rewards) {
		
	}

	@Override
	public void onUserLeftApplication(InMobiBanner ad) {
		
	}

	@Override
	public void onBannerInteraction(IMBanner ad, Map params) {

	}
	@Override
	public void onBannerRequestFailed(IMBanner ad, IMErrorCode errorCode) {

	}
	@Override
	public void onBannerRequestSucceeded(IMBanner ad) {

	}
	@Override
	public void onDismissBannerScreen(IMBanner ad) {
		
	}
	@Override
	public void onLeaveApplication(IMBanner ad) {
				
	}
	@Override
	public void onShowBannerScreen(IMBanner ad) {
		
	}

}
