/*
 * Connects the mediation layer in SpotManager to Millennial Media banners and interstitials for
 * one account key. makeBannerView builds a new MMAdView on each call, using the apid from the
 * account config, a request carrying the user's age and gender, a centered 320x50 dp layout, and a
 * listener that reports results to the spot's banner ad. startBannerAd fetches an ad and arms a
 * timeout keyed on requestPending, which pauseBannerAd and stopBannerAd clear. showInterstitial
 * fetches a new interstitial and displays it once the request completes; stopInterstitial detaches
 * it.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.spot.SpotManager;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

public class MMediaAdapter implements NetworkAdapterInterface, RequestListener
{
	/**
	 * Set by makeBannerView and cleared by the listener callbacks, pauseBannerAd and stopBannerAd;
	 * the timeout runnable reports failure only while it is still set.
	 */
	boolean requestPending;
	MMInterstitial interstitial;
	private MMAdView bannerView = null;
	String accountKey = "";

	private MMAdView banner = null;
	boolean bannerActive;
	String appId = "";

	public MMediaAdapter() {
		
	}
	
	public MMediaAdapter(String accountKey) {
		this.accountKey = accountKey;
		this.appId = accountKey;
	}

	@Override
	public void startBannerAd(Context context)
	{
		try
		{
			// Requires makeBannerView to have built bannerView first; otherwise the
			// NullPointerException is only logged and no timeout is armed.
			bannerView.getAd();
			// Same timeout scheme as the other adapters; the Handler binds to the calling thread's
			// Looper.
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						if (requestPending)
						{
							AdLogger.log("MMediaAdapter", "response delay(timeout)", 3, false);
							SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
							SpotManager.getOrCreateBannerAd(accountKey).rotateToNextNetwork();
						}
					}
					catch (Exception e)
					{
					}
				}
			}, AdConstants.TIMEOUT);
		}
		catch (Exception e)
		{
			AdLogger.logException(e);
		}
	}

	@Override
	public void pauseBannerAd()
	{
		AdLogger.log("MMediaAdapter", "pauseBannerAd", 3, false);
		// Pausing only clears the flag, so a pending timeout will not report failure; the banner
		// view itself is left as is.
		requestPending = false;
	}

	@Override
	public void stopBannerAd()
	{
		AdLogger.log("MMediaAdapter", "stopBannerAd", 3, false);
		try
		{
			// Detaches child views and the listener, then drops the reference, so a later
			// startBannerAd needs a new makeBannerView.
			if (bannerView != null)
			{
				bannerView.removeAllViews();
				bannerView.setListener(null);
				bannerView = null;
			}
		}
		catch (Exception e)
		{
		}
		// Cleared even if detaching threw, so a pending timeout cannot report a stopped request as
		// failed.
		requestPending = false;
	}

	@Override
	public void destroy()
	{
		stopBannerAd();
	}

	@Override
	public View makeBannerView(final Context context)
	{
		try
		{
			AdLogger.log("MMediaAdapter", "makeBannerView", 3, false);

			MMSDK.initialize(context);
			String apid = "";
			
			// Both branches end with a fresh MMAdView; a previous view is discarded without
			// stopBannerAd being called.
			if (bannerView == null)
			{
				bannerView = new MMAdView(context);
			}
			else
			{
				bannerView = null;
				bannerView = new MMAdView(context);
			}

			AdAccountConfig accountInfo = SpotInfoStore.getAccountConfig("MMedia", accountKey);
			// With no config found, apid stays the empty string.
			if (accountInfo != null) {
				AdLogger.log("TAG", "Key : " + accountInfo.getIntegrationId(), 2, false);
				apid = accountInfo.getIntegrationId();
			}

			bannerView.setApid(apid);

			if (SpotManager.debugMode)
			{
				MMSDK.setLogLevel(2);
			}
			else
			{
				MMSDK.setLogLevel(1);
			}

			MMRequest request = new MMRequest();
			String age = getAge();
			// getAge returns "" when the stored age is 0, so no age is set on the request; a
			// non-numeric preference throws into the outer catch.
			if(age != null && age.length()>0){
				request.setAge(age);  //Age of the user	
			}
			request.setGender(getGender());
			bannerView.setMMRequest(request);  //set user info
			bannerView.setId(MMSDK.getDefaultAdId());
			bannerView.setWidth(320);
			bannerView.setHeight(50);
			requestPending = true;

			// The cast truncates, e.g. density 2.75 gives 880 px wide and 137.5 → 137 px high.
			int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
			int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);

			layoutParams.gravity = android.view.Gravity.CENTER;
			bannerView.setGravity(android.view.Gravity.CENTER);
			bannerView.setLayoutParams(layoutParams);
			bannerView.setListener(new RequestListener()
			{
				@Override
				public void requestCompleted(MMAd mmAd)
				{
					requestPending = false;
					SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveSuccess();
				}

				@Override
				public void requestFailed(MMAd ad, MMException e)
				{
					try
					{
						requestPending = false;
						AdLogger.log("MMediaAdapter", "requestFailed : exception : " + e.getMessage(), 3, false);
						SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateBannerAd(accountKey).rotateToNextNetwork();
					}
					catch (Exception ex)
					{
					}
				}

				@Override
				public void MMAdOverlayLaunched(MMAd ad)
				{
				}

				@Override
				public void MMAdRequestIsCaching(MMAd ad)
				{
				}

				@Override
				public void onSingleTap(MMAd ad)
				{
					// Each single tap on the banner is recorded as an MMedia click on the spot's
					// banner ad.
					SpotManager.getOrCreateBannerAd(accountKey).trackClick("MMedia", false);
				}

				@Override
				public void MMAdOverlayClosed(MMAd ad)
				{
				}
			});
			return bannerView;
		}
		catch (Exception e)
		{
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(accountKey).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(accountKey).rotateToNextNetwork();
			// Returns whatever bannerView holds after the failure, which may be null or a partly
			// configured view.
			return bannerView;
		}
	}

	@Override
	public String getNetworkName()
	{
		return "MMedia";
	}

	@Override
	public void requestCompleted(MMAd ad)
	{
	}

	public int getRefreshTime()
	{
		return SpotManager.getInstance().getRefreshRate();
	}

	/**
	 * Turns the numeric age preference into request text: "0" becomes "" and "25" stays "25".
	 */
	public String getAge()
	{
		int age = Integer.parseInt(SpotManager.getInstance().getAgePreference());
		if(age == 0){
			return "";
			
		}
		else{
			return age + "";
		}
	}

	/**
	 * Maps "2" to "male" and "1" to "female"; an empty string or any other value gives "other".
	 */
	public String getGender()
	{

		String gender = SpotManager.getInstance().getGenderPreference();

		if (gender != null && gender.length() == 0)
		{
			return "other";
		}
		else if (gender.equals("2"))
		{
			return "male";
		}
		else if (gender.equals("1"))
		{
			return "female";
		}
		else
		{
			return "other";
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad)
	{
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad)
	{
	}

	@Override
	public void onSingleTap(MMAd ad)
	{
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad)
	{
	}

	@Override
	public void requestFailed(MMAd ad, MMException e)
	{
	}

	public void loadInterstitial(Context context) {

		
	}

	@Override
	public void showInterstitial(Context context)
	{
		try
		{
			MMSDK.initialize(context);
			// Each call replaces the previous interstitial, so only the most recent fetch reaches
			// the listener below.
			interstitial = new MMInterstitial(context);
			String apid = "";
			MMRequest request = new MMRequest();
			interstitial.setMMRequest(request);
			AdAccountConfig accountInfo = SpotInfoStore.getAccountConfig("MMedia", accountKey);
			if (accountInfo != null)
			{
				apid = accountInfo.getIntegrationId();
			}
			interstitial.setApid(apid);
			interstitial.fetch();
			interstitial.setListener(new RequestListener()
			{
				@Override
				public void requestCompleted(MMAd ad)
				{
					try
					{
						// Once the request completes, the ad is displayed and success is reported
						// only if one is available; otherwise failure 5001 starts the next
						// mediation.
						if (interstitial.isAdAvailable())
						{
							interstitial.display();
							SpotManager.getOrCreateInterstitialAd(accountKey).OnInterstitialReceiveSuccess();
						}
						else
						{
							SpotManager.getOrCreateInterstitialAd(accountKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
							SpotManager.getOrCreateInterstitialAd(accountKey).startNextMediation();
						}
					}
					catch (Exception e)
					{
					}

				}

				@Override
				public void requestFailed(MMAd ad, MMException e)
				{
					try
					{
						AdLogger.log("MMediaAdapter", "requestFailed : exception : " + e.getMessage(), 3, false);
						SpotManager.getOrCreateInterstitialAd(accountKey).OnInterstitialReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateInterstitialAd(accountKey).startNextMediation();
					}
					catch (Exception ex)
					{
					}
				}

				@Override
				public void MMAdOverlayClosed(MMAd ad)
				{
					try
					{
						SpotManager.getOrCreateInterstitialAd(accountKey).OnInterstitialClosed();
					}
					catch (Exception e)
					{
					}
				}

				@Override
				public void MMAdOverlayLaunched(MMAd ad)
				{
				}

				@Override
				public void MMAdRequestIsCaching(MMAd ad)
				{
				}

				@Override
				public void onSingleTap(MMAd ad)
				{

				}
			});
		}
		catch (Exception e)
		{
			// Unlike the banner path, a setup exception here is only logged; no failure is
			// reported and the next mediation is not started.
			AdLogger.logException(e);
		}

	}

	@Override
	public void stopInterstitial()
	{
		// Drops the listener and the reference so a running fetch no longer reports to the spot.
		if (interstitial != null)
		{
			interstitial.setListener(null);
			interstitial = null;
		}
	}

}
