/*
 * Adapts the AdPost MobileAdView to the network-adapter interface, for banners only.
 * makeBannerView creates the view once, sets its channel id from the account config, installs a
 * listener that maps result codes to success or failure on the banner spot, and sets loading.
 * startBannerAd starts the view and schedules a timeout that reports failure and rotates networks
 * if loading is still set and no ad is available. Pause and stop only stop the view and keep it
 * for reuse, while destroy releases it.
 */
package com.igaworks.displayad.adapter;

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
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;

public class AdPostAdapter implements NetworkAdapterInterface, MobileAdListener{
    String key = "";
    public AdPostAdapter(){

    }
    public AdPostAdapter(String key){
        this.key = key;
    }
    @Override
    public void startBannerAd(Context ctx) {
        try{
            AdLogger.log("AdPostAdapter", "startBannerAd", Log.DEBUG, false);
            // adView comes from makeBannerView; called before that, this throws and the catch only
            // logs it.
            adView.start();

            // Reports a failure if no ad is available before the timeout
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Nothing is reported if a callback or stop has already cleared loading,
                        // or if the view already holds an ad.
                        if(false == loading)
                            return;
                        else if(adView != null && adView.isAdAvailable()){
                            return;
                        }

                        if(adView != null) {
                            adView.stop();
                        }
                        AdLogger.log("AdPostAdapter", "response delay(timeout)", Log.DEBUG, false);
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
        AdLogger.log("AdPostAdapter", "pauseBannerAd", Log.DEBUG, false);
        try {
            // pauseBannerAd and stopBannerAd act the same here: they stop the view, keep it, and
            // clear loading.
            if(adView != null) adView.stop();
        }catch (Exception e){

        }
        loading = false;
    }

    @Override
    public void stopBannerAd() {
        AdLogger.log("AdPostAdapter", "stopBannerAd", Log.DEBUG, false);
        try {
            if(adView != null) adView.stop();
        }catch (Exception e){

        }
        loading = false;
    }

    @Override
    public void destroy() {
        // Only destroy releases the view, so the next makeBannerView builds and sets up a new one.
        if(adView != null){
            adView.stop();
            adView.destroy();
            adView = null;
        }
        loading = false;
    }

    boolean loading = false;
    /**
     * Survives a stop or a pause; only destroy clears it.
     */
    MobileAdView adView = null;
    @Override
    public View makeBannerView(Context ctx) {
        try {
            // Reuses the existing view; loading is set again so a restart after stop still gets
            // the timeout failure report.
            if(adView != null) { loading = true; return adView; }

            adView = new MobileAdView(ctx);

            loading = true;

            String adPostKey = "";

            // The channel id stays empty when no AdPost config exists for the key.
            AdAccountConfig accountConfig = SpotInfoStore.getAccountConfig("AdPost", key);
            if(accountConfig != null) {
                adPostKey = accountConfig.getIntegrationId();

                AdLogger.log("TAG", "Key : " + accountConfig.getIntegrationId(), Log.VERBOSE, false);
            }

            adView.setChannelID(adPostKey);
            // Test mode is always off.
            adView.setTest(false);
            adView.setListener(new MobileAdListener() {

                @Override
                public void onReceive(int result) {
                    try {
                        // Codes 0, 101, 102, 104 and 106 count as success. Any other code is
                        // logged, reported as a failure, and rotates the spot to the next network.
                        // Both paths clear loading, so the start timeout stays silent.
                        switch (result) {
                            case 0:
                            case 104:
                            case 101:
                            case 102:
                            case 106:
                                loading = false;
                                SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveSuccess();
                                break;
                            default:
                                loading = false;
                                AdLogger.log("AdPostAdapter", "onReceive : " + result, Log.DEBUG, false);
                                SpotManager.getOrCreateBannerAd(key).OnBannerAdReceiveFailed(new DAErrorCode(5001));
                                SpotManager.getOrCreateBannerAd(key).rotateToNextNetwork();
                                break;
                        }
                    }catch (Exception e){

                    }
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

    @Override
    public void showInterstitial(Context ctx) {
        try {
            // AdPost serves no interstitials, so it fails at once and the spot goes on to its
            // next interstitial network.
            SpotManager.getOrCreateInterstitialAd(key).OnInterstitialReceiveFailed(new DAErrorCode(5001));
            SpotManager.getOrCreateInterstitialAd(key).startNextMediation();
        }catch(Exception e){

        }
    }

    @Override
    public void stopInterstitial() {

    }

    @Override
    public void onReceive(int result) {

    }

    @Override
    public String getNetworkName() {
        return "AdPost";
    }

}
