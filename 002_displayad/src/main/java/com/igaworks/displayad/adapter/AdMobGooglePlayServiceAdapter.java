/*
 * Adapts Google Mobile Ads banners and interstitials to the network-adapter interface, sending
 * every outcome to the spot that SpotManager returns for this adapter's key. makeBannerView builds
 * a fresh AdView, builds the AdRequest kept in bannerRequest from the gender, the optional
 * location and the optional test-device id, and sets loading. startBannerAd then loads that
 * request and schedules a timeout that reports failure and rotates networks only while loading is
 * still set. showInterstitial builds a similar request, loads it, shows the ad as soon as it
 * loads, and reports success when it opens. getInstance keeps one static instance, tied to the
 * last key requested.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.common.AdConstants;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.TestDeviceConfig;
import com.igaworks.displayad.spot.SpotManager;
import com.igaworks.displayad.spot.SpotInfoStore;

import java.util.Calendar;

public class AdMobGooglePlayServiceAdapter extends AdListener implements
        NetworkAdapterInterface {
    String key = "";
    /**
     * Cache used by getInstance; a request for another key overwrites it, so switching back and
     * forth between two keys builds a new adapter on every switch.
     */
    public static AdMobGooglePlayServiceAdapter adapter;
    /**
     * Returns the last instance made while it is bound to the same key; a different key gets a new
     * adapter bound to that key.
     */
    public static AdMobGooglePlayServiceAdapter getInstance(String key){
        if(adapter != null && adapter.key.equals(key))
            return adapter;

        adapter = new AdMobGooglePlayServiceAdapter(key);
        return adapter;
    }
    public AdMobGooglePlayServiceAdapter(String key){
        this.key = key;
    }
    /**
     * Set by makeBannerView and cleared by the banner listener, pauseBannerAd and stopBannerAd;
     * the start timeout acts only while it is true.
     */
    boolean loading = false;
    AdView adView = null;
    @Override
    public void startBannerAd(final Context ctx) {
        try{
            // Uses the view and the request made by makeBannerView; called before it, this throws
            // on the null view and the catch only logs it.
            adView.loadAd(bannerRequest);

            // Reports a failure if no response arrives before the timeout
            Handler handler = new Handler();
            // The no-argument Handler posts to the calling thread's Looper, so the caller must be
            // on a looper thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Returns quietly once a callback, pause or stop has cleared loading, so a
                        // settled request is not reported again.
                        if(false == loading)
                            return;
                        AdLogger.log("AdMobGooglePlayServiceAdapter", "response delay(timeout)", Log.DEBUG, false);
                        if(adView != null) {
                            // The view is paused and destroyed before rotating; the field keeps
                            // pointing to it until stopBannerAd or the next makeBannerView
                            // replaces it.
                            adView.pause();
                            adView.destroy();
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
        AdLogger.log("AdMobGooglePlayServiceAdapter", "pauseBannerAd", Log.DEBUG, false);
        try {
            if (adView != null) {
                // Only pauses the view; unlike stopBannerAd, it keeps the view and its listener.
                adView.pause();
            }
        }catch (Exception e){

        }
        loading = false;
    }

    @Override
    public void stopBannerAd() {
        AdLogger.log("AdMobGooglePlayServiceAdapter", "stopBannerAd", Log.DEBUG, false);
        try {
            if (adView != null) {
                // The listener is detached before destroy, so later callbacks from this view no
                // longer reach the spot.
                adView.removeAllViews();
                adView.pause();
                adView.setAdListener(null);
                adView.destroy();
                adView = null;
            }
        }catch (Exception e){

        }
        loading = false;
    }

    @Override
    public void destroy() {
        stopBannerAd();
    }

    @Override
    public View makeBannerView(Context ctx) {


        try {
            // Stays empty when no AdMob config exists for the key; the empty id is still set on
            // the view.
            String adMobKey = "";

            AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("AdMob", key);
            if (accountConfig != null) adMobKey = accountConfig.getIntegrationId();

            AdLogger.log("AdMobGooglePlayServiceAdapter", "makeBannerView", Log.DEBUG, false);

            // Both branches end with a new BANNER-size AdView carrying the current ad unit id; an
            // existing view is destroyed first rather than reused.
            if (adView == null) {
                adView = new AdView(ctx);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(adMobKey);
            } else {
                adView.destroy();
                adView = null;
                adView = new AdView(ctx);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(adMobKey);
            }

            // Set before the request is built, so a start timeout can tell that the request is
            // still outstanding.
            loading = true;

            // Test mode is on whenever the configured test-device id is non-empty; that id is then
            // added to the request.
            boolean testDevice = false;
            String testDeviceKey = TestDeviceConfig.ADMOB_TEST_DEVICE_ID;
            if (testDeviceKey != null && testDeviceKey.length() > 0)
                testDevice = true;


            double latitude = SpotManager.getInstance().getLatitude();
            double longitude = SpotManager.getInstance().getLongitude();

            // -1000.0 marks an unset coordinate
            if (latitude != -1000.0 && longitude != -1000.0) {
                // A Location with the provider name "network" carries the shared coordinates into
                // the request.
                Location location = new Location("network");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                // The four request variants differ only in whether a location and the test device
                // are added; gender is set in all of them.
                if (testDevice) {
                    AdLogger.log("AdMobGooglePlayServiceAdapter", "set test device id", Log.DEBUG, false);
                    bannerRequest = new AdRequest.Builder().setGender(getGender()).setLocation(location).addTestDevice(TestDeviceConfig.ADMOB_TEST_DEVICE_ID).build();
                } else {
                    bannerRequest = new AdRequest.Builder().setGender(getGender()).setLocation(location).build();
                }
            } else {
                if (testDevice) {
                    AdLogger.log("AdMobGooglePlayServiceAdapter", "set test device id", Log.DEBUG, false);
                    bannerRequest = new AdRequest.Builder().setGender(getGender()).addTestDevice(TestDeviceConfig.ADMOB_TEST_DEVICE_ID).build();
                } else {
                    bannerRequest = new AdRequest.Builder().setGender(getGender()).build();
                }
            }

            // A load or a failure clears loading before notifying the spot, so the pending timeout
            // stays silent; a failure also rotates to the next network. The other callbacks only
            // call the base class.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        loading = false;

                        SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveSuccess();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        loading = false;

                        AdLogger.log("AdMobGooglePlayServiceAdapter", "onAdFailedToLoad : " + errorCode, Log.DEBUG, false);
                        SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
                        SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception e) {
            // Any setup failure is reported at once and the spot rotates, but the possibly
            // half-built view is still returned.
            AdLogger.logException(e);
            SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
            SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
        }
        return adView;
    }

    public int getRefreshTime() {
        return SpotManager.getInstance().getRefreshRate();
    }
    /**
     * Turns the age preference into a birth year: 0 gives an empty string, otherwise the result is
     * current year minus age plus one, so age 30 gives the year 29 years before the current one. A
     * non-numeric preference throws NumberFormatException.
     */
    public String getAge() {
        int age = Integer.parseInt(SpotManager.getInstance().getAgePreference());
        if (age == 0) {
            return "";
        } else {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            return (year - age + 1) + "";
        }
    }

    /**
     * Maps the stored gender code to AdRequest's gender ints: "2" gives 1 (GENDER_MALE) and "1"
     * gives 2 (GENDER_FEMALE); an empty or any other code gives 0 (GENDER_UNKNOWN).
     */
    public int getGender() {
        String gender = SpotManager.getInstance().getGenderPreference();
        if (gender != null && gender.length() == 0)

            return 0;
        if (gender.equals("2"))
            return 1;
        if (gender.equals("1"))
            return 2;
        return 0;
    }

    private AdRequest interstitialRequest;
    /**
     * Built by makeBannerView and loaded by startBannerAd.
     */
    private AdRequest bannerRequest;
    /**
     * Created once and reused by later showInterstitial calls until stopInterstitial clears it.
     */
    InterstitialAd interstitial;

    @Override
    public void showInterstitial(Context ctx) {
        try {
            String adMobKey = "";

            AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("AdMob", key);
            if (accountConfig != null) adMobKey = accountConfig.getIntegrationId();

            // A reused interstitial keeps the ad unit id it was given when first created, even if
            // the account config has changed since.
            if (interstitial == null) {
                interstitial = new InterstitialAd(ctx);
                interstitial.setAdUnitId(adMobKey);
            }

            boolean testDevice = false;
            String testDeviceKey = TestDeviceConfig.ADMOB_TEST_DEVICE_ID;
            if (testDeviceKey != null && testDeviceKey.length() > 0)
                testDevice = true;

            double latitude = SpotManager.getInstance().getLatitude();
            double longitude = SpotManager.getInstance().getLongitude();
            if (latitude != -1000.0 && longitude != -1000.0) {
                Location location = new Location("network");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                if (testDevice) {
                    AdLogger.log("AdMobGooglePlayServiceAdapter", "set test device id", Log.DEBUG, false);
                    interstitialRequest = new AdRequest.Builder().setGender(getGender()).setLocation(location).addTestDevice(TestDeviceConfig.ADMOB_TEST_DEVICE_ID).build();
                } else {
                    interstitialRequest = new AdRequest.Builder().setGender(getGender()).setLocation(location).build();
                }
            } else {
                if (testDevice) {
                    AdLogger.log("AdMobGooglePlayServiceAdapter", "set test device id", Log.DEBUG, false);
                    interstitialRequest = new AdRequest.Builder().setGender(getGender()).addTestDevice(TestDeviceConfig.ADMOB_TEST_DEVICE_ID).build();
                } else {
                    interstitialRequest = new AdRequest.Builder().setGender(getGender()).build();
                }
            }

            // Each call installs a new listener that replaces the previous one.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        AdLogger.log("AdMobGooglePlayServiceAdapter", "onAdLoaded", Log.DEBUG, false);
                        // Shows the ad as soon as it loads; success is reported to the spot only
                        // from onAdOpened below.
                        interstitial.show();

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        AdLogger.log("AdMobGooglePlayServiceAdapter", "onAdFailedToLoad : errorCode : " + errorCode, Log.DEBUG, false);
                        // A failure is reported and the spot moves on to its next interstitial
                        // network.
                        SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveFailed(new DAErrorCode(5001));
                        SpotManager.getOrCreateInterstitialAd(key).startNextMediation();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {

                        SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveSuccess();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reports the close to the interstitial spot.
                    SpotManager.getOrCreateInterstitialAd(key).OnInterstitialClosed();
                }
            });

            // Loads the request built above; the results arrive through the listener just set.
            interstitial.loadAd(interstitialRequest);
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }

    @Override
    public void stopInterstitial() {
        AdLogger.log("AdMobGooglePlayServiceAdapter", "stopInterstitial", Log.DEBUG, false);
        // Detaches the listener and drops the reference, so the next showInterstitial creates a
        // new InterstitialAd with the current ad unit id.
        if(interstitial != null){
            interstitial.setAdListener(null);
            interstitial = null;
        }
    }

    @Override
    public String getNetworkName() {
        return "AdMob";
    }

}
