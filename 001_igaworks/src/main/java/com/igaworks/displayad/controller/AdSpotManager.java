/*
 * Keeps one process-wide manager that loads the app's manifest meta-data into the shared
 * AdRequestParams, starts background initialization and hands out ad controllers cached by spot
 * key. Four static maps hold banner, interstitial, popup and ending controllers. Each get method
 * returns the cached controller for a key, or creates and stores one. destroy resets every cached
 * controller before clearing the maps. A context must be set, through the Context constructor,
 * initialize, refreshContext or startSdk, before the preference-based methods are called. Location
 * set here is mirrored into params, so later request URLs carry it.
 */
package com.igaworks.displayad.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.SdkInfo;

import java.util.HashMap;
import java.util.Iterator;

public class AdSpotManager {
	/**
	 * These maps are static, so cached controllers outlive any single manager instance and survive
	 * when the singleton is replaced; only destroy and releaseSpots empty them.
	 */
	private static HashMap spotCache = new HashMap();
	static String logTag = "IgawDisplayAdSpotController";
	static AdLogger logger = new AdLogger();
	private static AdSpotManager instance = null;
	
	private Context context;
	/**
	 * startSdk sets this before starting InitTask; refreshContext checks it together with
	 * initialized, so a second start is not triggered while one is pending.
	 */
	boolean initializing = false;
	private boolean initialized = false;
	
	private double latitude;
	private double longitude;
	
	/**
	 * A single AdRequestParams is shared with every caller of getParams, so the media key, vendor,
	 * location and call counter set through this manager are what each request URL carries.
	 */
	AdRequestParams params;
	
	/**
	 * Both static flags go back to false whenever any manager is constructed, through resetState.
	 */
	public static boolean loadOnInit = false;
	
	public static boolean debugBuild = false;
	
	private static HashMap interstitialCache = new HashMap();
	private static HashMap popupCache = new HashMap();
	private static HashMap endingCache = new HashMap();
	
	/**
	 * Lazily creates the instance with the no-argument constructor. That constructor leaves
	 * the context null until startSdk or refreshContext sets it.
	 */
	public static AdSpotManager getInstance() {
		if (instance == null)
			instance = new AdSpotManager();
		
		return instance;
	}
	
	/**
	 * Creates the instance with the context if none exists, then always goes through
	 * refreshContext. That starts the SDK only for non-SSP callers when it is neither initialized
	 * nor initializing.
	 */
	public static AdSpotManager initialize(Context context, boolean isSSP) {
		if (instance == null)
			instance = new AdSpotManager(context);
		
		instance.refreshContext(context, isSSP);
		
		return instance;
	}
	
	public AdSpotManager() {
		resetState();		
		params = new AdRequestParams();
	}
	
	/**
	 * Unlike the no-argument constructor, this one also initializes ImageLoader with the context.
	 */
	public AdSpotManager(Context context) {
		this.context = context;
		resetState();
		
		params = new AdRequestParams();
		
		ImageLoader.init(this.context);
	}

	/**
	 * Assigning instance = this makes any construction, including a direct new AdSpotManager(),
	 * replace the singleton. Latitude and longitude start at -1000, outside any valid coordinate,
	 * as an unset marker; params does not get these values until setLocation runs.
	 */
	private void resetState() {
		instance = this;
		
		latitude = -1000;
		longitude = -1000;
		loadOnInit = false;

		debugBuild = false;
	}
	
	public void refreshContext(Context context, boolean isSSP) {
		this.context = context;
		
		if(!isSSP) {
			if (!initialized && !initializing)
				startSdk(context, false, false);
		}
	}
	
	public AdRequestParams getParams() {
		return params;
	}
	
	/**
	 * Order matters here. The context is stored before clearInitPrefs and detectDebugMode, which
	 * both read it, and params is filled before InitTask is started. isSSP is kept in the static
	 * loadOnInit flag.
	 */
	public void startSdk(Context context, boolean isSSP, boolean debug) {
		setInitialized(false);
		initializing = true;
		this.context = context;
		String mediaKey = "";
		String vendor = "";
		
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			// The igaworks_* meta-data keys take precedence over the adPOPcorn_* keys. If the
			// package lookup fails, both mediaKey and vendor stay empty; vendor falls back to
			// "google" only when the lookup succeeds and neither vendor key is present. A manifest
			// without meta-data reads as an empty set of keys.
			if(applicationInfo.metaData == null) {
				applicationInfo.metaData = new Bundle();
			}
			if(applicationInfo.metaData.containsKey("igaworks_app_key")) {
				mediaKey = "" + applicationInfo.metaData.get("igaworks_app_key");
			}
			else if(applicationInfo.metaData.containsKey("adPOPcorn_media_key")) {
				mediaKey = "" + applicationInfo.metaData.get("adPOPcorn_media_key");
			}

			if(applicationInfo.metaData.containsKey("igaworks_market_info")) {
				vendor = "" + applicationInfo.metaData.get("igaworks_market_info");
			}
			else if(applicationInfo.metaData.containsKey("adPOPcorn_market_info")) {
				vendor = "" + applicationInfo.metaData.get("adPOPcorn_market_info");
			}
			else {
				vendor = "google";
			}
		} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}
		
		params.setMediaKey(mediaKey);
		params.setVendor(vendor);
		params.resetCallCount();
		
		clearInitPrefs();
		loadOnInit = isSSP;
		
		detectDebugMode(debug);
		
		logger.log(logTag, "Init DA SDK Version " + SdkInfo.version, 3, true);

		new InitTask(this, context).start();					
	}
	
	/**
	 * Clears the same init preferences that startSdk clears, then the adapter factory, then every
	 * controller cache. The manager instance and its params are kept.
	 */
	public void destroy() {
		logger.log(logTag, "Destory DA SDK Version " + SdkInfo.version, 3, true);
		
		clearInitPrefs();
		
		NetworkAdapterFactory.destroyAdapterInstance();
		
		destroySpotAdapters();
		destroyInterstitialAdapters();
		destroyPopupAdapters();
		destroyEndingAdapters();
	}

	
	/**
	 * Releases only banner spots; interstitial, popup and ending controllers stay cached.
	 */
	public void releaseSpots() {
		destroySpotAdapters();
	}
	
	/**
	 * Each cached controller is reset before the map is cleared. Keys are turned into lookups with
	 * toString, matching the String keys the getters store.
	 */
	private void destroySpotAdapters() {
		Iterator iterator = spotCache.keySet().iterator();
		
		while(iterator.hasNext()) {
			String key = iterator.next().toString();
			BannerSpotManager adSpot = (BannerSpotManager)spotCache.get(key);
			adSpot.reset();
		}
		
		spotCache.clear();
	}
	
	
	private void destroyInterstitialAdapters() {
		Iterator iterator = interstitialCache.keySet().iterator();
		
		while(iterator.hasNext()) {
			String key = iterator.next().toString();
			InterstitialAdController adSpot = (InterstitialAdController)interstitialCache.get(key);
			adSpot.reset();
		}
		
		interstitialCache.clear();
	}
	
	private void destroyPopupAdapters() {
		Iterator iterator = popupCache.keySet().iterator();
		
		while(iterator.hasNext()) {
			String key = iterator.next().toString();
			PopupAdController adSpot = (PopupAdController)popupCache.get(key);
			adSpot.reset();
		}
		
		popupCache.clear();
	}
	
	private void destroyEndingAdapters() {
		Iterator iterator = endingCache.keySet().iterator();
		
		while(iterator.hasNext()) {
			String key = iterator.next().toString();
			EndingAdController adSpot = (EndingAdController)endingCache.get(key);
			adSpot.reset();
		}
		
		endingCache.clear();
	}
	
	/**
	 * Wipes the whole preferences file of per-spot init entries. Any exception is swallowed,
	 * including a null context when the instance came from getInstance, so destroy and startSdk
	 * carry on.
	 */
	private void clearInitPrefs() {
		try {
			SharedPreferences prefs = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor spotKeyPrefsEditor = prefs.edit();
			
			spotKeyPrefsEditor.clear();
			
			spotKeyPrefsEditor.commit();
		}
		catch(Exception e) {
		}
	}

	/**
	 * A true argument forces debug mode. Otherwise debugBuild is true only if a specific debug
	 * package is installed, because getApplicationInfo throws NameNotFoundException when that
	 * package is absent.
	 */
	private void detectDebugMode(boolean debug) {
		if(debug) {
			debugBuild = debug;
		}
		else {
			try {
				context.getPackageManager().getApplicationInfo("com.igaworks.adpopcorn.debug", 0);
				debugBuild = true;
			}
			catch(Exception e) {
				debugBuild = false;
			}
		}
	}

	/**
	 * On a cache miss this creates a banner controller with no context; a later getAdSpot(Context,
	 * key) for the same key supplies one through setContext.
	 */
	public static BannerSpotManager getAdSpot(String adSpotKey) {
		BannerSpotManager adSpot = null;
		
		if (spotCache == null)
			spotCache = new HashMap();
		
		if (spotCache.containsKey(adSpotKey)) {
			adSpot = (BannerSpotManager)spotCache.get(adSpotKey);
		}
		else {
			adSpot = new BannerSpotManager();
			
			spotCache.put(adSpotKey, adSpot);
		}
		
		return adSpot;
	}
	
	/**
	 * On reuse, the cached banner spot is given the new context. getInterstitialAd, getPopupAd and
	 * getEndingAd keep the context supplied when the controller was created.
	 */
	public static BannerSpotManager getAdSpot(Context context, String adSpotKey) {
		BannerSpotManager adSpot = null;
		
		if (spotCache == null)
			spotCache = new HashMap();
		
		if (spotCache.containsKey(adSpotKey)) {
			adSpot = (BannerSpotManager)spotCache.get(adSpotKey);
			adSpot.setContext(context);
		}
		else {
			adSpot = new BannerSpotManager(context);
			
			spotCache.put(adSpotKey, adSpot);
		}
		
		return adSpot;
	}
	
	public static InterstitialAdController getInterstitialAd(String adSpotKey) {
		InterstitialAdController adSpot = null;
		
		if (interstitialCache == null)
			interstitialCache = new HashMap();
		
		if (interstitialCache.containsKey(adSpotKey)) {
			adSpot = (InterstitialAdController)interstitialCache.get(adSpotKey);
		}
		else {
			adSpot = new InterstitialAdController();
			
			interstitialCache.put(adSpotKey, adSpot);
		}
		
		return adSpot;
	}
	
	/**
	 * On a cache hit, the context argument is ignored.
	 */
	public static InterstitialAdController getInterstitialAd(Context context, String adSpotKey) {
		InterstitialAdController adSpot = null;
		
		if (interstitialCache == null)
			interstitialCache = new HashMap();
		
		if (interstitialCache.containsKey(adSpotKey)) {
			adSpot = (InterstitialAdController)interstitialCache.get(adSpotKey);
		}
		else {
			adSpot = new InterstitialAdController(context);
			
			interstitialCache.put(adSpotKey, adSpot);
		}
		
		return adSpot;
	}
	
	public static PopupAdController getPopupAd(Context context, String adSpotKey) {
		PopupAdController adSpot = null;
		
		if (popupCache == null)
			popupCache = new HashMap();
		
		if (popupCache.containsKey(adSpotKey)) {
			adSpot = (PopupAdController)popupCache.get(adSpotKey);
		}
		else {
			adSpot = new PopupAdController(context);
			
			popupCache.put(adSpotKey, adSpot);
		}
		
		return adSpot;
	}
	
	public static EndingAdController getEndingAd(Context context, String adSpotKey) {
		EndingAdController adSpot = null;
		
		if (endingCache == null)
			endingCache = new HashMap();
		
		if (endingCache.containsKey(adSpotKey)) {
			adSpot = (EndingAdController)endingCache.get(adSpotKey);
		}
		else {
			adSpot = new EndingAdController(context);
			
			endingCache.put(adSpotKey, adSpot);
		}
		
		return adSpot;
	}

	/**
	 * The rate is stored in its own preferences file, so it persists across restarts;
	 * getRefreshRate returns 60 until a rate has been set.
	 */
	public void setRefreshRate(int rate) {
		SharedPreferences prefs = context.getSharedPreferences("adpopcorn_da_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("refresh_rate", rate);
		
		editor.commit();
	}
	
	public int getRefreshRate() {
		SharedPreferences prefs = context.getSharedPreferences("adpopcorn_da_sp", Context.MODE_PRIVATE);
		
		return prefs.getInt("refresh_rate", 60);
	}

	/**
	 * Stores the pair here and forwards it to params, so only URLs built after this call carry the
	 * new location.
	 */
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		
		params.setLongitude(longitude);
		params.setLatitude(latitude);
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Uses the same key and the same "3" default as AdRequestParams.loadGender, but reads directly
	 * and does not update params.
	 */
	public String getGender() {
		return context.getSharedPreferences("adpopcorn_parameter",Context.MODE_PRIVATE).getString("adpopcorn_sdk_gender", "3");							
	}
	
	/**
	 * Defaults to "0", whereas request URLs send an empty age when none is stored.
	 */
	public String getAge() {
		return context.getSharedPreferences("adpopcorn_parameter",Context.MODE_PRIVATE).getString("adpopcorn_sdk_age", "0");							
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * startSdk sets this to false before starting; once it is true, refreshContext stops starting
	 * the SDK again.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	
}
