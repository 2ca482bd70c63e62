/*
 * Stores the result of the advertising ID lookup started by AdIdThread in the SpotManager's
 * request builder, then marks the ID ready and ends initialization. Clearing adIdPending last
 * stops the thread's one-second timeout task from acting again.
 */
package com.igaworks.displayad.spot;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.core.AdvertisingIdClient.ADIDCallbackListener;
import com.igaworks.core.AdvertisingIdClient.AdInfo;
import com.igaworks.displayad.common.AdLogger;

class AdIdCallback implements ADIDCallbackListener {

    final AdIdThread owner;

    AdIdCallback(AdIdThread owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(AdInfo adInfo) {
        AdLogger.log(SpotManager.logTag, "AdInfo onResult, adInfo : " + adInfo, 2, false);
        if (adInfo != null) {
            owner.owner.getRequestBuilder().setGoogleAdId(adInfo.getId());
            owner.owner.getRequestBuilder().setLimitAdTracking(adInfo.isLimitAdTrackingEnabled());

        } else {
            // A null result leaves limitAdTracking unchanged and falls back to the ID saved in
            // adpopcorn_parameter, or an empty string when none is saved.
            try {
                SharedPreferences googleAdIdPreference = owner.context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
                String googleAdId = googleAdIdPreference.getString("google_ad_id", "");
                owner.owner.getRequestBuilder().setGoogleAdId(googleAdId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        owner.owner.setAdIdReady(true);
        owner.owner.initializing = false;
        owner.adIdPending = false;
    }
}
