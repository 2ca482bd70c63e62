/*
 * Keeps per-spot configuration for banner, interstitial and native ads. registerSpot records a
 * spot id for its type, reads that spot's saved JSON from shared preferences, parses it into a
 * SpotInfo held in an in-memory map, and prunes the mediation order to networks that are either
 * server to server or have an adapter class present. The query methods answer for a registered
 * spot and fall back to false, null or the default mediation name when the spot is missing.
 * saveSpotJson writes the JSON plus a per-spot initialized marker that isSpotKeyInitialized reads.
 */
package com.igaworks.displayad.spot;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.model.SpotInfo;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.AdResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class SpotInfoStore {
	Context context;
	/**
	 * Single shared instance; several methods read spots through this static field rather than
	 * through this.
	 */
	static SpotInfoStore instance;
	private final String defaultMediation = "IGAW";
	private String bannerSpotId; 
	private String interstitialSpotId;
	private String nativeSpotId;
	
	private boolean initialized;
	private boolean running;
	private boolean bannerResponseReceived;
	private boolean bannerReloadEnabled;

	/**
	 * Spot id to parsed SpotInfo; filled only by loadSpot.
	 */
	private HashMap spots = new HashMap();

//----------------------------------------------------------------------------------------------------------------------
	
	private SpotInfoStore(Context context) {
		this.context = context;
	}
	
	/**
	 * The context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static SpotInfoStore getInstance(Context context){
		
		if(instance == null)
			instance = new SpotInfoStore(context);
		
		return instance;
	}
//----------------------------------------------------------------------------------------------------------------------
	public void registerSpot(String adType, String spotId){
		
		// Any other ad type is ignored: nothing is stored or loaded.
		if("Banner".equals(adType)) {
			bannerSpotId = spotId;
			loadSpot(bannerSpotId, adType);
		}
		else if("Interstitial".equals(adType)) {
			interstitialSpotId = spotId;
			loadSpot(interstitialSpotId, adType);
		}
		else if("Native".equals(adType)) {
			nativeSpotId = spotId;
			loadSpot(nativeSpotId, adType);
		}
	}
	
//----------------------------------------------------------------------------------------------------------------------
	private void loadSpot(String spotId, String adType){
		// A null json means reading preferences failed; an empty string still goes on to the
		// parser.
		String json = getSpotJson(spotId);
		
		// The result is keyed by the type's current spot id, so registering a second id of the
		// same type adds an entry and keeps the old one.
		if(json != null){
			if(adType.equals("Banner")) {
				spots.put(this.bannerSpotId, AdResponseParser.parseAdResponse(json, "Banner", false));
				checkMediations(this.bannerSpotId);
			}
			else if(adType.equals("Interstitial")) {
				spots.put(this.interstitialSpotId, AdResponseParser.parseAdResponse(json, "Interstitial", false));
				checkMediations(this.interstitialSpotId);
			}
			else if(adType.equals("Native")) {
				spots.put(this.nativeSpotId, AdResponseParser.parseAdResponse(json, "Native", false));
				checkMediations(this.nativeSpotId);
			}
		}
	}
//----------------------------------------------------------------------------------------------------------------------
    // 상호운용 처리
    public void checkMediations(String spotId){
    	
    	if(getSpot(spotId) == null)
    		return;
    	
        ArrayList mediations = getSpot(spotId).getMediationOrder();

        if(mediations == null) return;

        // walk backwards so that removing an entry keeps the remaining indices valid
        for(int i = mediations.size() -1 ; i >= 0 ; i--) {

        	AdLogger.log("DisplayAdTools", "mediation checkValidMediationSchedule : "+(String)mediations.get(i), 2, false);
        	// Available means the default mediation or a network in the spot's eCPM list; such
        	// entries are kept without a class check.
        	boolean available = isMediationAvailable((String)mediations.get(i), spotId);
			if(!available) {
				AdLogger.log("DisplayAdTools", "This mediation is not server to server : "+(String)mediations.get(i), 2, false);
				try {
					// Otherwise the adapter class must load; an unknown name maps to an empty
					// class name, which fails and removes the entry.
					Class adapterClass = Class.forName(getAdapterClass((String)mediations.get(i)));
					AdLogger.log("DisplayAdTools", "IMPORT SDK : "+(String)mediations.get(i)+" - "+getAdapterClass((String)mediations.get(i)), 2, false);
				}catch(NoClassDefFoundError e){
					AdLogger.log("DisplayAdTools", "NOT IMPORT SDK : "+(String)mediations.get(i), 2, false);
					// Example: for order [A, B, C] where only B fails the class check, the order
					// becomes [A, C].
					mediations.remove(i);
				}catch (Exception e) {
					AdLogger.log("DisplayAdTools", "NOT IMPORT SDK : "+(String)mediations.get(i), 2, false);
					mediations.remove(i);
				}
			}else {
				AdLogger.log("DisplayAdTools", "This mediation is server to server : "+(String)mediations.get(i), 2, false);
				AdLogger.log("DisplayAdTools", "IMPORT SDK : "+(String)mediations.get(i)+" - "+getAdapterClass((String)mediations.get(i)), 2, false);
			}
        }

        // Stores the pruned order back on the spot.
        getSpot(spotId).setMediationOrder(mediations);
    }

    public boolean isMediationAvailable(String mediation, String spotId){
    	try{
	       	// The eCPM list is fetched before the default check, so for a spot that is not
	       	// registered even the default mediation gets false through the caught exception.
	       	ArrayList eCpmNetworks = instance.getSpot(spotId).getECpmNetworks();

	        if (mediation.equals("IGAW"))
	        	return true;
	        else {
	            if (eCpmNetworks != null && eCpmNetworks.size() > 0) {
	                if (eCpmNetworks.contains(mediation)) {
	                    return true;
	                }
	            }
	        }
    	}catch(Exception e){
    		return false;
    	}
        return false;
    }
    
    /**
     * Maps a mediation name to its adapter class name; three names share one adapter, and any
     * other name gives an empty string.
     */
    public static String getAdapterClass(String mediation){
		if (mediation.equals("IGAW"))
			return "com.igaworks.displayad.adapter.IgaworksAdapter";
		else if (mediation.equals("Amazon"))
			return "com.igaworks.displayad.adapter.AmazonAdapter";
		else if (mediation.equals("Adam"))
			return "com.igaworks.displayad.adapter.AdamAdapter";
		else if (mediation.equals("AdHub"))
			return "com.igaworks.displayad.adapter.AdHubAdapter";
		else if (mediation.equals("AdMob"))
			return "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter";
		else if (mediation.equals("Cauly"))
			return "com.igaworks.displayad.adapter.CaulyAdapter";
		else if (mediation.equals("InMobi"))
			return "com.igaworks.displayad.adapter.InMobiAdapter";
		else if (mediation.equals("MMedia"))
			return "com.igaworks.displayad.adapter.MMediaAdapter";
		else if (mediation.equals("AdPost"))
			return "com.igaworks.displayad.adapter.AdPostAdapter";
		else if (mediation.equals("ShallWeAd"))
			return "com.igaworks.displayad.adapter.ShallWeAdAdapter";
		else if (mediation.equals("TAd"))
			return "com.igaworks.displayad.adapter.TADAdapter";
		else if (mediation.equals("Nend"))
			return "com.igaworks.displayad.adapter.NendAdapter";
		else if (mediation.equals("iMobile"))
			return "com.igaworks.displayad.adapter.IMobileAdapter";
		else if (mediation.equals("MezzoMedia"))
			return "com.igaworks.displayad.adapter.MezzoAdapter";
		else if (
				   mediation.equals("FACEBOOK_AD") 
				|| mediation.equals("FAN") 
				|| mediation.equals("FAN_Native"))
			return "com.igaworks.displayad.adapter.FaceBookAdAdapter";

		return "";
		
	}
	
	public static AdAccountConfig getAccountConfig(String mediation, String spotId){
		try {
			// Looks the mediation up in the spot's network config map; a missing spot or any
			// failure gives null.
			return (AdAccountConfig) instance.getSpot(spotId).getAdNetworkConfigs().get(mediation);
		}catch(Exception e){
			return null;
		}
	}
//----------------------------------------------------------------------------------------------------------------------	
	public SpotInfo getSpot(String spotId){
		// A null id, or an id never loaded, gives null.
		if(spotId != null && spots != null) {
			if (this.spots.containsKey(spotId)) {
				return (SpotInfo) this.spots.get(spotId);
			}
		}
		
		return null;
	}	
//----------------------------------------------------------------------------------------------------------------------
	public boolean hasMediations(String spotId){
		
		try{
			// True only for a non-empty order; a null list gives false, and a missing spot throws
			// and gives false.
			ArrayList mediations = instance.getSpot(spotId).getMediationOrder();
		
			if(mediations != null){
				if(mediations.size() > 0)
					return true;
				else
					return false;
			}
		}catch(Exception e){
			return false;
		}
		return false;
	}
	
	public boolean hasAds(String spotId, String adType){
		
		int size = 0;
		
		try{
			// Types other than the four listed leave size at 0 and give false; a missing spot or
			// null campaign list throws and also gives false.
			if(adType.equals("Banner"))
				size = instance.getSpot(spotId).getBannerCampaigns().size();
			else if(adType.equals("Interstitial"))
				size = instance.getSpot(spotId).getInterstitialCampaigns().size();
			else if(adType.equals("PopUp"))
				size = instance.getSpot(spotId).getPopUpCampaigns().size();
			else if(adType.equals("Ending"))
				size = instance.getSpot(spotId).getEndingCampaigns().size();
			
			if(size > 0)
				return true;
			else
				return false;
		}catch(Exception e){
			return false;
		}
	}
//----------------------------------------------------------------------------------------------------------------------	
	public String getMediationName(String spotId, int index){
		try{
			// An index past the end throws and is caught, so it yields the default name, as does
			// an empty or null list.
			ArrayList mediations = instance.getSpot(spotId).getMediationOrder();
		
			if(mediations != null && mediations.size() > 0)
				return (String)mediations.get(index);
			else
				return "IGAW";
		}catch(Exception e){
			return "IGAW";
		}
	}
	
//----------------------------------------------------------------------------------------------------------------------	
	public String getSpotJson(String spotId){
		String json = "";
		
		try{
			SharedPreferences sp =  context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			// A missing key gives an empty string; only a failure reading preferences gives null,
			// which loadSpot treats as nothing to load.
			json = sp.getString(spotId, "");
		}catch(Exception e){
			return null;
		}
		
		return json;
	}
	
	public void saveSpotJson(String spotId, String json){
		try {
			// The JSON is committed first, then the initialized marker in a second preferences
			// file; if the first step throws, the marker is never written.
			SharedPreferences sp =  context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(spotId, json);
			ed.commit();
			
			sp =  context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			ed = sp.edit();
			ed.putString(spotId, "initialized");
			ed.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isSpotKeyInitialized(String spotId){
		try {
			String ret = "";
			SharedPreferences sp =  context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			// True only when the stored value equals the marker written by saveSpotJson; a missing
			// key or any failure gives false.
			ret = sp.getString(spotId, "");
			
			AdLogger.log("DisplayAdTools", "isInitializedSpotKey : "+ret, 2, false);
			if(ret != null && ret.equals("initialized")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
//----------------------------------------------------------------------------------------------------------------------
	public boolean getInitialized() {
		return initialized;
	}
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	public boolean getRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public void setBannerResponseReceived(boolean bannerResponseReceived) {
		this.bannerResponseReceived = bannerResponseReceived;
	}
	public boolean getBannerReloadEnabled() {
		return bannerReloadEnabled;
	}
	public void setBannerReloadEnabled(boolean bannerReloadEnabled) {
		this.bannerReloadEnabled = bannerReloadEnabled;
	}

}
