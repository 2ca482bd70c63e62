package com.igaworks.displayad.spot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.common.SdkInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class used to initialize SDK and control manager instances
 */
public class SpotManager {
    /**
     * Holds one instance in a static field; the ad maps are static as well, so they are shared
     * across instances and survive a new instance being made.
     */
    static String logTag = "IgawDisplayAdSpotController";

	private static SpotManager instance = null;
	private Context context;
    /**
     * Raw maps keyed by spot key. Each holds one controller type, and the clear methods cast to
     * that type: BannerAdController, InterstitialManager, PopupAdController and EndingAdManager.
     */
    private static HashMap bannerAdMap = new HashMap();
    private static HashMap interstitialAdMap = new HashMap();
    private static HashMap popupAdMap = new HashMap();
    private static HashMap endingAdMap = new HashMap();
    private boolean adIdReady = false;
    boolean initializing = false;
    public static boolean initDone = false;
    public static boolean debugMode = false;
    private double latitude;
	private double longitude;

    private boolean sensorLandscapeEnabled = false;

	AdRequestBuilder requestBuilder;
    
    /**
     * Lazy creation without locking. The no-argument constructor leaves context and requestBuilder
     * null, so methods that use them fail or fall back until startSdk runs.
     */
    public static SpotManager getInstance() {					
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	/**
	 * Creates an instance if no manager is existing and starts the SDK with
     * a specified context
     *
	 * @param context the context of application
     * @param skipStart set true to skip starting the SDK
	 * @return the shared instance of Advertisement Manager
	 */
	public static SpotManager getInstanceAndStart(Context context, boolean skipStart) {
		// An instance that exists already is reused and its constructor context kept;
		// startIfNeeded then replaces that context with the one passed here.
		if (instance == null) {
			instance = new SpotManager(context);
		}
		instance.startIfNeeded(context, skipStart);
		return instance;
	}
    
    public SpotManager() {
        this.initState();
    }

    /**
     * Creates new SpotManager with specified context
     * @param ctx the context of application
     */
    public SpotManager(Context ctx) {
		this.context = ctx;
        this.initState();

		requestBuilder = new AdRequestBuilder();
		ImageLoader.init(this.context);
	}

    /**
     * Every constructor makes itself the shared instance and resets the static initDone and
     * debugMode flags for all callers.
     */
    private void initState() {
        instance = this;
        // -1000.0 lies outside any valid latitude or longitude, so it means not set; it is only
        // kept here and is not passed to the request builder.
        latitude = -1000.0;
        longitude = -1000.0;
        this.initDone = false;
        this.debugMode = false;
    }


    /**
     * Starts the SDK if not already started
     * @param context the context of application
     * @param skipStart set true to skip starting the SDK
     */
    public void startIfNeeded(Context context, boolean skipStart) {
        this.context = context;
        // true skips the start; otherwise the SDK starts only when no ad ID is ready and no start
        // is in progress, so repeated calls do not spawn repeated ad ID threads.
        if (!skipStart) {
            if (!adIdReady && !initializing) {
                startSdk(context, false, false);
            }
        }
    }

    /**
     * Returns an instance of the request builder used in the SDK
     * @return an instance of AdRequestBuilder used in the SDK
     */
    public AdRequestBuilder getRequestBuilder() {
        return this.requestBuilder;
    }


    /**
     *
     * Starts th SDK and puts media key and market info in the system
     * @param context the context of applicaiton
     * @param initDone value stored as the init-done flag
     * @param debugMode set true to force debug mode
     */
    public void startSdk(Context context, boolean initDone, boolean debugMode) {
        // Marks the ad ID as not ready until AdIdThread, its callback or its timeout sets it
        // again.
        setAdIdReady(false);

        this.initializing = true;

        String mediaKey = "";
        String marketInfo = "";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The igaworks_ keys take precedence over the adPOPcorn_ keys. A manifest without
            // meta-data reads as an empty set of keys.
            if(appInfo.metaData == null){
                appInfo.metaData = new Bundle();
            }
            if(appInfo.metaData.containsKey("igaworks_app_key")){
                // Concatenating with "" turns numeric meta-data values into strings.
                mediaKey = appInfo.metaData.get("igaworks_app_key") + "";
            }
            else if(appInfo.metaData.containsKey("adPOPcorn_media_key")){
                mediaKey = appInfo.metaData.get("adPOPcorn_media_key") + "";
            }
            if(appInfo.metaData.containsKey("igaworks_market_info")){
                marketInfo = appInfo.metaData.get("igaworks_market_info") + "";
            }
            else if(appInfo.metaData.containsKey("adPOPcorn_market_info")){
                marketInfo = appInfo.metaData.get("adPOPcorn_market_info") + "";
            }
            else{
                // With no market key, the vendor defaults to "google"; the media key has no
                // default and stays "".
                marketInfo = "google";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (requestBuilder == null) {
            requestBuilder = new AdRequestBuilder();
        }
        requestBuilder.setMediaKey(mediaKey);
        requestBuilder.setMarketInfo(marketInfo);
        // A fresh start restarts the per-request call count at 1.
        requestBuilder.resetCallCount();

        // Clears saved spot-key init state, so spots initialise again after a restart.
        clearInitPreferences();

        // The parameter, not the initializing field, is stored as the static init flag.
        this.initDone = initDone;
        this.setDebugMode(debugMode);

        AdLogger.log(logTag, "Init DA SDK Version " + SdkInfo.version, 3, true);
        // The ad ID lookup runs off the calling thread; this method returns before the ID is
        // ready.
        AdIdThread adIdThread = new AdIdThread(this, context);
        adIdThread.start();
    }

    /**
     * Destroys the SDK
     */
    public void destroySdk() {
        AdLogger.log(logTag, "Destory DA SDK Version " + SdkInfo.version, 3, true);
        clearInitPreferences();

        NetworkAdapterFactory.destroyAdapterInstance();

        clearBannerAdMap();
        clearInterstitialAdMap();
        clearPopupAdMap();
        clearEndingAdMap();

        ImageLoader.clear();
    }

    /**
     * Releases the ads held in the ad map
     */
    public void releaseAds() {
        clearBannerAdMap();
    }

    /**
     * Controllers are restarted before their map is cleared. Any exception, such as a failed cast,
     * ends the loop and skips the clear, so entries may remain.
     */
    private void clearBannerAdMap() {
        try {
            Iterator iter = bannerAdMap.keySet().iterator();
            while (iter.hasNext()) {
                String spot = (String) iter.next();
                BannerAdController controller = (BannerAdController) bannerAdMap.get(spot);
                controller.restart();
            }

            bannerAdMap.clear();
        } catch (Exception e) {
        }
    }

    private void clearInterstitialAdMap() {
        try {
            Iterator iter = interstitialAdMap.keySet().iterator();
            while (iter.hasNext()) {
                String spot = (String) iter.next();
                InterstitialManager controller = (InterstitialManager) interstitialAdMap.get(spot);
                controller.close();
            }

            interstitialAdMap.clear();
        } catch (Exception e) {
        }
    }

    private void clearPopupAdMap() {
        try {
            Iterator iter = popupAdMap.keySet().iterator();
            while (iter.hasNext()) {
                String spot = (String) iter.next();
                PopupAdController controller = (PopupAdController) popupAdMap.get(spot);
                controller.restart();
            }

            popupAdMap.clear();
        } catch (Exception e) {
        }
    }

    private void clearEndingAdMap() {
        try {
            Iterator iter = endingAdMap.keySet().iterator();
            while (iter.hasNext()) {
                String spot = (String) iter.next();
                EndingAdManager controller = (EndingAdManager) endingAdMap.get(spot);
                controller.reset();
            }

            endingAdMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if context is still null, because the exception is swallowed.
     */
    private void clearInitPreferences() {
        try {
            SharedPreferences settings = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = settings.edit();
            prefsEditor.clear();
            prefsEditor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Sets debug mode; when not forced, it is enabled only if the debug package is installed
     * @param debugMode set true to enable debug mode
     */
    private void setDebugMode(boolean debugMode) {
        // Writes the static flag. When not forced, debug turns on only if the named debug package
        // is installed; the lookup throws NameNotFoundException otherwise.
        if (debugMode) {
            this.debugMode = debugMode;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo("com.igaworks.adpopcorn.debug", 0);
                this.debugMode = true;
            } catch (Exception e) {
                this.debugMode = false;
            }
        }
    }


    /**
     * Retrieves or create a BannerAdController instance according to given spotKey
     * @param spotKey unique spotKey
     * @return a BannerAdController instance
     */
    public static BannerAdController getOrCreateBannerAd(String spotKey) {
        BannerAdController ad = null;
        if (bannerAdMap == null) {
            bannerAdMap = new HashMap();
        }

        // One controller per spot key. A later call with the same key returns the existing object,
        // even if it was built without a context.
        if (bannerAdMap.containsKey(spotKey)) {
            ad = (BannerAdController) bannerAdMap.get(spotKey);
        } else {
            ad = new BannerAdController();
            bannerAdMap.put(spotKey, ad);            
        }
        return ad;
    }

    /**
     * Retrieves or create a BannerAdController instance according to given context and spotkey
     * @param context context of the application
     * @param spotKey unique spotKey
     * @return a BannerAdController instance
     */
    public static BannerAdController getOrCreateBannerAdWithContext(Context context, String spotKey) {
        BannerAdController ad = null;
        if (bannerAdMap == null) {
            bannerAdMap = new HashMap();
        }

        if (bannerAdMap.containsKey(spotKey)) {
            ad = (BannerAdController) bannerAdMap.get(spotKey);
            // A reused controller gets the new context, so it does not keep a reference to an
            // earlier one.
            ad.setContext(context);
        } else {
            ad = new BannerAdController(context);
            bannerAdMap.put(spotKey, ad);
        }
        return ad;
    }

    /**
     * Retrieves or create an InterstitialManager Instance according to given spotKey
     * @param spotKey unique spotKey
     * @return an InterstitialManager instance
     */
    public static InterstitialManager getOrCreateInterstitialAd(String spotKey) {
        InterstitialManager ad = null;
        if (interstitialAdMap == null) {
            interstitialAdMap = new HashMap();
        }

        if (interstitialAdMap.containsKey(spotKey)) {
            ad = (InterstitialManager) interstitialAdMap.get(spotKey);
        } else {
            ad = new InterstitialManager();
            interstitialAdMap.put(spotKey, ad);
        }
        return ad;    
    }

    /**
     * Retrieves or create an InterstitialManager Instance according to given spotKey and context
     * @param context context of the application
     * @param spotKey unique spotKey
     * @return an InterstitialManager instance
     */
    public static InterstitialManager getOrCreateInterstitialAdWithContext(Context context, String spotKey) {
        InterstitialManager ad = null;
        if (interstitialAdMap == null) {
            interstitialAdMap = new HashMap();
        }

        // Unlike the banner variant, an existing InterstitialManager keeps its original context.
        if (interstitialAdMap.containsKey(spotKey)) {
            ad = (InterstitialManager) interstitialAdMap.get(spotKey);
        } else {
            ad = new InterstitialManager(context);
            interstitialAdMap.put(spotKey, ad);
        }
        return ad;
    }

    /**
     * Retrieves or create a PopupAdController instance according to given context and spotKey
     * @param spotKey unique spotKey
     * @return a PopupAdController instance
     */
    public static PopupAdController getOrCreatePopupAd(Context context, String spotKey) {
        PopupAdController ad = null;
        if (popupAdMap == null) {
            popupAdMap = new HashMap();
        }

        if (popupAdMap.containsKey(spotKey)) {
            ad = (PopupAdController) popupAdMap.get(spotKey);
        } else {
            ad = new PopupAdController(context);
            popupAdMap.put(spotKey, ad);
        }
        return ad;
    }

    /**
     * Retrieves or create an EndingAdManager instance according to given context and spotKey
     * @param context context of the application
     * @param spotKey unique spotKey
     * @return an EndingAdManager instance
     */
    public static EndingAdManager getOrCreateEndingAd(Context context, String spotKey) {
        EndingAdManager ad = null;
        if (endingAdMap == null) {
            endingAdMap = new HashMap();
        }

        if (endingAdMap.containsKey(spotKey)) {
            ad = (EndingAdManager) endingAdMap.get(spotKey);
        } else {
            ad = new EndingAdManager(context);
            endingAdMap.put(spotKey, ad);
        }
        return ad;
    }

    /**
     * Sets the global refresh rate to be be used in Banner Ads
     * @param refreshRate time between two consecutive ad request
     */
    public void setRefreshRate(int refreshRate) {
        try {
            // Returns silently without saving when context is null.
            SharedPreferences settings = context.getSharedPreferences("adpopcorn_da_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt("refresh_rate", refreshRate);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Retrieves the global refresh rate used in BannerAds
     * @return the refresh rate used in BannerAds
     */
    public int getRefreshRate() {
        // 60 is used when nothing is stored or context is unavailable.
        try {
            SharedPreferences settings = context.getSharedPreferences("adpopcorn_da_sp", Context.MODE_PRIVATE);
            return settings.getInt("refresh_rate", 60);
        } catch (Exception e) {
            return 60;
        }
    }

    /**
     * Gets whether landscape sensors are enabled or not
     * @return true if landscape sensors are enabled
     */
    public boolean isSensorLandscapeEnabled() {
        try {
            SharedPreferences settings = context.getSharedPreferences("adpopcorn_da_sp", Context.MODE_PRIVATE);
            // A stored value overrides the field; the field is only the fallback.
            return settings.getBoolean("sensor_landscape_enable", this.sensorLandscapeEnabled);
        } catch (Exception e) {
            return this.sensorLandscapeEnabled;
        }
    }

    /**
     * Sets whether SDK uses landscape sensors or not
     * @param landscape set true to enable landscape sensors
     */
    public void setSensorLandscapeEnabled(boolean landscape) {
        this.sensorLandscapeEnabled = landscape;
        try {
            SharedPreferences settings = context.getSharedPreferences("adpopcorn_da_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("sensor_landscape_enable", landscape);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the location to be used in SDK
     * @param latitude latitude
     * @param longitude longitude
     */
    public void setLocation(double latitude, double longitude) {
        // Throws a NullPointerException, swallowed here, if requestBuilder was never created; the
        // coordinates are still stored on this manager.
        try {
            this.latitude = latitude;
            this.longitude = longitude;

            requestBuilder.setLongitude(longitude);
            requestBuilder.setLatitude(latitude);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the latitude
     * @return the latitude
     */
    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Returns the longitude
     * @return the longitude
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Retrieves the currently set gender information
     * @return gender information
     */
    public String getGenderPreference() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
            return prefs.getString("adpopcorn_sdk_gender", "3");
        } catch (Exception e) {
            return "3";
        }
    }

    /**
     * Retrieves the currently set age information
     * @return age information
     */
    public String getAgePreference() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
            // Defaults to "0", whereas AdRequestBuilder.getAge defaults to "".
            return prefs.getString("adpopcorn_sdk_age", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Gets the flag which defines whether the ad id is ready or not
     * @return true if the ad id is ready for use
     */
    public boolean isAdIdReady() {
        return adIdReady;
    }

    public void setAdIdReady(boolean adIdReady) {
        this.adIdReady = adIdReady;
    }
}
