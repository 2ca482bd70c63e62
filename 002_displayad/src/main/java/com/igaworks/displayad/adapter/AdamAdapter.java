/*
 * Adapts the Adam ad SDK to NetworkAdapterInterface so that a mediation controller can show this
 * network's banners and interstitials for one spot key. makeBannerView builds a fresh AdView, sets
 * loading and attaches listeners. Those listeners clear loading and report success or failure to
 * SpotManager.getOrCreateBannerAd(key). startBannerAd then resumes the view and arms a timeout
 * that reports failure and rotates networks if loading is still set. pauseBannerAd and
 * stopBannerAd clear loading, which disarms that timeout. showInterstitial loads an AdInterstitial
 * whose callbacks report to the interstitial controller for the same key.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;

import java.util.Calendar;

import net.daum.adam.publisher.AdInfo;
import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.AdView.OnAdClosedListener;
import net.daum.adam.publisher.AdView.OnAdFailedListener;
import net.daum.adam.publisher.AdView.OnAdLoadedListener;
import net.daum.adam.publisher.impl.AdError;

public class AdamAdapter implements NetworkAdapterInterface,
		AdView.OnAdLoadedListener {
	/**
	 * Spot key: it selects the account config in SpotInfoStore and the SpotManager controller that
	 * every callback reports to. It stays empty when the no-argument constructor is used.
	 */
	String key = "";
	public AdamAdapter() {
	}
	public AdamAdapter(String key) {
		this.key = key;
	}
	/**
	 * True from makeBannerView until a load callback, a pause or a stop; the timeout in
	 * startBannerAd acts only while it is still true.
	 */
	boolean loading;
	
	AdView adView;
	@Override
	public void startBannerAd(Context context) {
		try {
			// Relies on makeBannerView having created adView first.
			adView.resume();
			// The no-argument Handler binds to the calling thread's Looper, so this needs a Looper
			// thread such as the main thread. After AdConstants.BANNER_TIMEOUT it checks whether
			// any callback has arrived.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if (loading == false) {
							return;
						}
						AdLogger.log("AdamAdapter",
								"response delay(timeout)",
								3, false);
						if (adView != null) {

							adView.pause();
							adView.destroy();
						}

						// Same failure path as OnAdFailed: it reports code 5001, then asks the
						// controller to rotate to the next network.
						SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
					} catch (Exception e) {
					}
				}
			}, AdConstants.BANNER_TIMEOUT);
		} catch (Exception e) {
			AdLogger.logException(e);
		}
	}

	@Override
	public void pauseBannerAd() {
		AdLogger.log("AdamAdapter", "pauseBannerAd",
				3, false);
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Exception e) {

		}
		this.loading = false;
	}

	@Override
	public void stopBannerAd() {
		AdLogger.log("AdamAdapter", "stopBannerAd",
				3, false);
		try{
			if (adView != null) {
				adView.removeAllViews();
				adView.pause();
				adView.setOnAdLoadedListener(null);
				adView.setOnAdFailedListener(null);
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
			AdLogger.log("AdamAdapter", "makeBannerView",
					3, false);
			// Any previous view is paused and destroyed before it is replaced, so each call
			// returns a new AdView.
			if (adView == null) {
				adView = new AdView(context);
			} else {
				adView.pause();
				adView.destroy();
				adView = null;
				adView = new AdView(context);
			}
			this.loading = true;
			// The client id stays empty when no config exists.
			String clientId = "";
			AdAccountConfig config = SpotInfoStore.getAccountConfig("Adam",this.key);
			if (config != null) {
				clientId = config.getIntegrationId();
				AdLogger.log("TAG", "Key : " + config.getIntegrationId(),
						2, false);
			}
			adView.setClientId(clientId);

			/**
			 * 주기 설정: 새로고침을 하는 주기를 설정합니다.
			 */

			adView.setRequestInterval(getRefreshTime());

			/**
			 * 나이 성별 데이터 설정: 광고 타겟팅(성별 나이)시 사용.
			 */
			AdInfo info = new AdInfo();

			// getAge uses Integer.parseInt, so a non-numeric preference throws here and reaches
			// the catch below, which reports a failure.
			String age = getAge();
			if (age != null && age.length() > 0) {
				info.setBirth(age);
			}

			String gender = getGender();
			if (gender != null && gender.length() > 0) {
				info.setGender(gender);
			}
			adView.setAdInfo(info);

			/**
			 * 리스너 설정 : 광고 로드 성공, 실패 시 콜백 받는다.
			 */
			adView.setOnAdLoadedListener(new OnAdLoadedListener() {
				@Override
				public void OnAdLoaded() {
					try {
						loading = false;
						SpotManager.getOrCreateBannerAd(AdamAdapter.this.key).OnBannerAdReceiveSuccess();
					} catch (Exception e) {

					}
				}
			});

			adView.setOnAdFailedListener(new OnAdFailedListener() {
				@Override
				public void OnAdFailed(AdError error, String message) {
					try {
						loading = false;
						AdLogger.log("AdamAdapter",
								"OnAdFailed : " + error.name(),
								3, false);

						SpotManager.getOrCreateBannerAd(AdamAdapter.this.key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
						SpotManager.getOrCreateBannerAd(AdamAdapter.this.key).rotateToNextNetwork();
					} catch (Exception e) {

					}
				}
			});
			return adView;

		} catch (Exception e) {
			AdLogger.logException(e);
			SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
			SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
		}
		// Reached only after an exception; adView may then be null or only partly configured.
		return adView;
	}

	public int getRefreshTime() {
		return SpotManager.getInstance().getRefreshRate();
	}

	/**
	 * Turns an age preference into a birth year. With an age of 30 and a current year Y, the
	 * result is Y - 30 + 1 = Y - 29. An age of 0 yields an empty string, which makeBannerView
	 * skips.
	 */
	public String getAge() {

		int temp = 0;

		temp = Integer.parseInt(SpotManager.getInstance().getAgePreference());

		if (temp == 0) {
			return "";
		}
		temp = Calendar.getInstance().get(Calendar.YEAR) - temp + 1;
		return "" + temp;
	}

	/**
	 * Maps the preference code to the SDK's letter: "2" gives "M" and "1" gives "F". Null, empty
	 * or any other value gives an empty string.
	 */
	public String getGender() {

		String gender;

		gender = SpotManager.getInstance().getGenderPreference();

		if (gender == null || gender.length() == 0) {
			return "";
		}

		if (gender.equals("2")) {
			return "M";
		} else if (gender.equals("1")) {
			return "F";
		}
		return "";

	}

	private AdInterstitial interstitialAd;

	@Override
	public void showInterstitial(Context context) {
		try {
			String clientId = "";
			AdAccountConfig config = SpotInfoStore.getAccountConfig("Adam",this.key);
			if (config != null) {
				
				clientId = config.getIntegrationId();
			}

		
			// context must be an Activity; otherwise the cast throws and the catch below only logs
			// it.
			interstitialAd = new AdInterstitial((Activity)context);
			interstitialAd.setClientId(clientId);
			interstitialAd.setAdCache(true);
			interstitialAd.setOnAdLoadedListener(new OnAdLoadedListener() {
				public void OnAdLoaded() {
					
					// Interstitial results go through getOrCreateInterstitialAd, while banner results
					// use getOrCreateBannerAd.
					SpotManager.getOrCreateInterstitialAd(AdamAdapter.this.key).OnInterstitialReceiveSuccess();
				}
			});
			interstitialAd
					.setOnAdFailedListener(new OnAdFailedListener() {
						public void OnAdFailed(AdError error, String message) {
							// 광고 수신 실패시 호출됩니다.
							try {

								AdLogger.log("AdamAdapter",
										"OnAdFailed : " + error.name(),
										3, false);

								SpotManager.getOrCreateInterstitialAd(AdamAdapter.this.key).OnInterstitialReceiveFailed(new DAErrorCode(5001));
								SpotManager.getOrCreateInterstitialAd(AdamAdapter.this.key).startNextMediation();
							} catch (Exception e) {

							}
						}
					});

			interstitialAd.setOnAdClosedListener(new OnAdClosedListener() {

				public void OnAdClosed() {
					// 전면 광고가 닫히면 호출됩니다.

					SpotManager.getOrCreateInterstitialAd(AdamAdapter.this.key).OnInterstitialClosed();
				}
			});
			interstitialAd.loadAd();
		} catch (Exception e) { 
			AdLogger.logException(e);
		}
	}

	

	@Override
	public void stopInterstitial() {
		try {
			AdLogger.log("AdamAdapter", "stopInterstitial",
					3, false);
			// Only detaches the listeners and drops the reference; no other call is made on the
			// interstitial.
			if (interstitialAd != null) {
				interstitialAd.setOnAdLoadedListener(null);
				interstitialAd.setOnAdFailedListener(null);
				interstitialAd.setOnAdClosedListener(null);
				interstitialAd = null;
			}

		} catch (Exception e) {
			AdLogger.logException(e);
		}

	}


	/**
	 * Required by the implemented listener interface. Banner load results arrive through the
	 * anonymous listener set in makeBannerView, so this stays empty.
	 */
	@Override
	public void OnAdLoaded() {
		
	}

	@Override
	public String getNetworkName() {
		return "Adam";
	}

}
