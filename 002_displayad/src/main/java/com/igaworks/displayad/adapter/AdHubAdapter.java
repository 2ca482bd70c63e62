/*
 * Adapts the AdHub SDK to the network-adapter interface for banners and interstitials, and reports
 * each outcome to the spot that SpotManager returns for this adapter's key. makeBannerView must
 * run before startBannerAd. It builds the AdHubView, sets it up with the account key, refresh
 * rate, user profile and location, installs the result listener, and sets the loading flag.
 * startBannerAd starts the view and schedules a timeout that reports a failure and rotates to the
 * next network only while loading is still true. A received ad, a failure, a pause or a stop each
 * clear loading. Interstitials are built anew on each showInterstitial call and report success,
 * failure and close to the interstitial spot.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;
import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdInterstitialListener;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.targeting.UserProfile;

public class AdHubAdapter implements NetworkAdapterInterface, AdNotificationListener{
    /**
     * Spot key used to look up both the AdHub account config and the banner or interstitial spot
     * that gets the results; the no-argument constructor leaves it empty.
     */
    String key = "";
    public AdHubAdapter(){

    }
    public AdHubAdapter(String key){
        this.key = key;
    }
    @Override
    public void startBannerAd(Context ctx) {
        // Relies on adHubView from makeBannerView; if that is still null, the exception is logged
        // here and no timeout is scheduled.
        try{

            adHubView.startAd();

            // Reports a failure if no response arrives before the timeout
            Handler handler = new Handler();
            // The no-argument Handler posts to the calling thread's Looper, so this must run on a
            // looper thread such as the main thread; otherwise the constructor throws and the
            // outer catch logs it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A cleared flag means a callback, pause or stop has already settled this
                        // request, so nothing is reported twice.
                        if(false == loading)
                            return;

                        AdLogger.log("AdHubAdapter", "response delay(timeout)", Log.DEBUG, false);
                        if(adHubView != null) {
                            // Stops the AdHub view before the spot is handed to the next network.
                            adHubView.stopAd();
                        }

                        SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
                        SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
                    }
                    catch(Exception e){

                    }
                }
            }, AdConstants.RESPONSE_TIMEOUT);
        }catch (Exception e){
            AdLogger.logException(e);
        }
    }

    @Override
    public void pauseBannerAd() {
        AdLogger.log("AdHubAdapter", "pauseBannerAd", Log.DEBUG, false);
        try {
            if(adHubView != null) adHubView.stopAd();
        }catch (Exception e){

        }
        // Cleared even if stopAd throws, so a pending timeout returns without reporting.
        loading = false;
    }

    @Override
    public void stopBannerAd() {
        AdLogger.log("AdHubAdapter", "stopBannerAd", Log.DEBUG, false);
        try {
            if(adHubView != null) {
                // Clears the children, stops the view, detaches the listener and drops the
                // reference, so the next makeBannerView builds a fresh view.
                adHubView.removeAllViews();
                adHubView.stopAd();
                adHubView.setListener(null);
                adHubView = null;
            }
        }catch (Exception e){

        }
        loading = false;
    }

    @Override
    public void destroy() {
        stopBannerAd();
    }

    /**
     * True from makeBannerView until the banner listener reports or a pause or stop happens; the
     * start timeout reads it.
     */
    boolean loading = false;
    AdHubView adHubView;
    @Override
    public View makeBannerView(Context ctx) {
        try {
            AdLogger.log("AdHubAdapter", "makeBannerView", Log.DEBUG, false);
            if (adHubView == null) {
                adHubView = new AdHubView(ctx);


            } else {
                // An existing view is stopped and unhooked before it is replaced, so its listener
                // no longer reports into the spot.
                adHubView.stopAd();
                adHubView.setListener(null);
                adHubView = null;
                adHubView = new AdHubView(ctx);

            }
            loading = true;

            // Stays empty when no AdHub config exists for the key; init still runs with the empty
            // key.
            String adHubKey = "";

            AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("AdHub", key);
            if(accountConfig != null) {
                adHubKey = accountConfig.getIntegrationId();

                AdLogger.log("TAG", "Key : " + accountConfig.getIntegrationId(), Log.VERBOSE, false);
            }

            adHubView.init(ctx, adHubKey, AdSize.BANNER_320x50);
            // The refresh setting is scaled by 1000, so a refresh of 30 gives 30000.
            adHubView.setRefreshRate(getRefreshTime() * 1000);

            UserProfile userProfile = new UserProfile();
            userProfile.setGender(getGender());
            // An age of 0 or less leaves the age unset on the profile.
            if (getAge() > 0)
                userProfile.setAge(getAge());

            adHubView.setUserProfile(userProfile);
            double latitude = SpotManager.getInstance().getLatitude();
            double longitude = SpotManager.getInstance().getLongitude();

            // -1000.0 marks an unset coordinate
            if (latitude != -1000.0 && longitude != -1000.0)
            {
                adHubView.setLocation(latitude, longitude);
                adHubView.setGeoCoder();
            }

            // This anonymous listener reports banner results, not the adapter's own interface
            // methods. Both callbacks clear loading first, so the pending timeout does nothing.
            adHubView.setListener(new AdNotificationListener() {
                @Override
                public void onAdReceived(AdHubView view) {
                    loading = false;
                    SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveSuccess();
                }

                @Override
                public void onAdFailed(AdHubView view, Exception error) {
                    try{
                        AdLogger.log("AdHubAdapter", "onAdFailed : " + error.getMessage(), Log.DEBUG, false);
                    }catch (Exception e){

                    }
                    loading = false;
                    SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
                    SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
                }
            });

        } catch (Exception e) {
            // Any setup failure is reported at once and the spot rotates, but the possibly
            // half-built view is still returned.
            AdLogger.logException(e);
            SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
            SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
        }
        return adHubView;

    }

    public int getRefreshTime() {
        return SpotManager.getInstance().getRefreshRate();
    }

    public int getAge() {
        // Parses the age preference as a decimal integer; a non-numeric value throws
        // NumberFormatException, which makeBannerView's catch turns into a failure report.
        return Integer.parseInt(SpotManager.getInstance().getAgePreference());
    }

    /**
     * Maps the stored gender code to AdHub's profile value: "2" gives "m", "1" gives "f", and an
     * empty or any other string gives "UNKNOWN".
     */
    public String getGender() {
        String gender = SpotManager.getInstance().getGenderPreference();
        if (gender != null && gender.length() == 0)
            return "UNKNOWN";
        if (gender.equals("2"))
            return "m";
        if (gender.equals("1"))
            return "f";
        return "UNKNOWN";
    }

    /**
     * Empty: banner results arrive through the anonymous listener set in makeBannerView.
     */
    @Override
    public void onAdFailed(AdHubView view, Exception error) {

    }

    @Override
    public void onAdReceived(AdHubView view) {

    }

    /**
     * Replaced on each showInterstitial call and cleared by stopInterstitial.
     */
    private AdHubInterstitial interstitial;
    @Override
    public void showInterstitial(Context ctx) {


        try {
            String adHubKey = "";

            AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("AdHub", key);
            if(accountConfig != null) {
                adHubKey = accountConfig.getIntegrationId();
            }

            // The context is cast to Activity, so a context that is not an Activity throws
            // ClassCastException, which the outer catch logs.
            interstitial = new AdHubInterstitial((Activity)ctx, adHubKey);

            // Success is reported as soon as the ad is received; a failure also moves the
            // interstitial spot on to its next network.
            interstitial.setListener(new AdInterstitialListener() {

                @Override
                public void onAdInterstitialReceived(AdHubInterstitial ad) {
                    try {
                        SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveSuccess();
                    }catch (Exception e){

                    }
                }

                @Override
                public void onAdInterstitialFailed(AdHubInterstitial ad,
                                                   Exception error) {
                    try {
                        AdLogger.log("AdHubAdapter", "onAdInterstitialFailed : " + error.getMessage(), Log.DEBUG, false);
                        SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveFailed(new DAErrorCode(5001));
                        SpotManager.getOrCreateInterstitialAd(key).startNextMediation();
                    }catch (Exception e){

                    }
                }

                @Override
                public void onAdInterstitialClosed(AdHubInterstitial ad) {
                    try {
                        SpotManager.getOrCreateInterstitialAd(key).OnInterstitialClosed();
                    }catch (Exception e){

                    }
                }
            });

            interstitial.startAd();
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }

    @Override
    public void stopInterstitial() {
        AdLogger.log("AdHubAdapter", "stopInterstitial", Log.DEBUG, false);
        // Unhooks the listener so later callbacks no longer reach the spot.
        if(interstitial != null){
            interstitial.setListener(null);
            interstitial = null;
        }
    }

    @Override
    public String getNetworkName() {
        return "AdHub";
    }

}
