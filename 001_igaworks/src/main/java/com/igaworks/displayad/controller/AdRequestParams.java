/*
 * Assembles the query string of key=value pairs that goes with an ad request. It combines values
 * stored in this object (media key, vendor, user id, location, advertising ID and call counter)
 * with values read at call time: build properties, display size and rotation, the telephony
 * carrier, the default locale, and a preferences file holding age, gender and an advertising ID.
 * buildRequestUrl and buildCountedRequestUrl emit the same keys in the same order. They differ in
 * how they get orientation, the advertising ID and the call counter. Both builders also write back
 * into fields: openUdid on every build, androidAdId when buildRequestUrl falls back to
 * preferences, and callCount whenever a count is sent.
 */
package com.igaworks.displayad.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.igaworks.core.OpenUDID_manager;
import com.igaworks.displayad.common.SdkInfo;
import com.igaworks.util.IgawBase64;

import java.net.URLEncoder;
import java.util.Locale;

public class AdRequestParams {
	
	/**
	 * These key strings are written into every URL exactly as they stand, so renaming one changes
	 * the key the receiving side sees.
	 */
	private final String mediaKeyParam = "mediaKey"; 
	private final String spotKeyParam = "spotKey";
	private final String adNetworkNameParam = "adNetworkName";
	private final String puidParam = "puid";
	private final String openUdidParam = "openUDID";
	private final String androidIdParam = "androidID";
	private final String androidAdIdParam = "androidAdvertisingID";
	private final String sdkVersionParam = "sdkVersion";
	private final String modelParam = "model";
	private final String platformTypeParam = "platformType";
	private final String osVersionParam = "osVersion";
	private final String deviceTypeParam = "deviceType";
	private final String vendorParam = "vendor";
	private final String carrierParam = "carrier";
	private final String heightParam = "height";
	private final String widthParam = "width";
	private final String orientationParam = "orientation";
	private final String latitudeParam = "latitude";
	private final String longitudeParam = "longitude";
	private final String ageParam = "age";
	private final String genderParam = "gender";
	private final String countryParam = "country";
	private final String languageParam = "language";
	private final String callCountParam = "callCount";
	
	/**
	 * Both stay at 0.0 until setLatitude/setLongitude run, so URLs built before
	 * AdSpotManager.setLocation send "0.0" for each.
	 */
	private double latitude;
	private double longitude;
	
	private String ageValue = "";
	private String genderValue = "";
	private String puid = "";
	private String androidId = "";
	private String openUdid = "";
	private String mediaKey = "";
	private String vendor = "";
	private String androidAdId = "";
	/**
	 * Starts at 1 and goes back to 1 through resetCallCount; each counted build sends the current
	 * value and then increments it.
	 */
	private int callCount = 1;
	
	private static String marketPackageSkt = "com.skt.skaf.A000Z00040";
	private static String marketPackageKt = "com.kt.olleh.istore";
	private static String marketPackageLguplus = "com.lguplus.appstore";

	/**
	 * Returns only the parameter part, with no host and no leading '?'. When increase is false, no
	 * callCount key is sent and the counter is left alone, so uncounted requests do not advance
	 * the sequence that counted ones report.
	 */
	public String buildRequestUrl(Context context, String adNetworkName, String spotKey, boolean increase) { 
		
		String requestUrl = "";
		
		requestUrl = mediaKeyParam + "=" + getMediaKey();
		
		requestUrl += "&" + spotKeyParam + "=" + spotKey;
		requestUrl += "&" + puidParam + "=" + getPuid();
		
		// sync runs before the isInitialized check on every build. When the manager is not
		// initialized, or returns a null or empty id, the key is still sent with an empty value,
		// so the set of keys stays the same.
		OpenUDID_manager.sync(context);
        
        if(OpenUDID_manager.isInitialized()) {
        	openUdid = OpenUDID_manager.getOpenUDID();
        	
        	if(openUdid != null && openUdid.length() != 0) {
        		requestUrl += "&" + openUdidParam + "=" + openUdid;
        	}
        	else {
        		requestUrl += "&" + openUdidParam + "=";
        	}
        }
        else {
        	requestUrl += "&" + openUdidParam + "=";
        }
        
        // The androidId field has no setter in this class, and it is sent through
        // IgawBase64.encodeString rather than raw.
        requestUrl += "&" + androidIdParam + "=" + IgawBase64.encodeString(androidId);
        
        // A value set through setAndroidAdId wins. Otherwise the ID is read from preferences and
        // stored in the field, so once a non-empty ID is found, later calls skip the lookup. An
        // empty result or a failed read still sends the key with no value.
        if(androidAdId != null && androidAdId.length() > 0) {
        	requestUrl += "&" + androidAdIdParam + "=" + androidAdId;
        }
        else {
        	try {
        		SharedPreferences preferences = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
        		
        		androidAdId = preferences.getString("google_ad_id", "");
         		
        		if(androidAdId != null && androidAdId.length() > 0) {
        			requestUrl += "&" + androidAdIdParam + "=" + androidAdId;
	        	}
        		else {
        			requestUrl += "&" + androidAdIdParam + "=";
        		}
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        		
        		requestUrl += "&" + androidAdIdParam + "=";
        	}
        }

        requestUrl += "&" + sdkVersionParam + "=" + SdkInfo.version;
		
		String model = "";
		
		// A null or empty model is sent as an empty value rather than being skipped; the same
		// holds for the release below.
		if (Build.MODEL != null && !Build.MODEL.equalsIgnoreCase("")) 
			model = Build.MODEL;
		
		requestUrl += "&" + modelParam + "=" + model;
		requestUrl += "&" + platformTypeParam + "=" + "android";
		
		String osVersion = "";
		
		if (Build.VERSION.RELEASE != null && !Build.VERSION.RELEASE.equalsIgnoreCase("")) 
			osVersion = Build.VERSION.RELEASE;
		
		// The release gets an "a_" prefix, so release 4.4.2 is sent as osVersion=a_4.4.2, and an
		// unknown release is sent as just a_.
		requestUrl += "&" + osVersionParam + "=" + "a_" + osVersion;
		
		boolean isTablet = isTablet(context);
		
		if(isTablet)
			requestUrl += "&" + deviceTypeParam + "=tablet";
		else
			requestUrl += "&" + deviceTypeParam + "=phone";
		
		requestUrl += "&" + vendorParam + "=" + getVendor();
		String carrier = "";
		
		// A null manager, a null operator name or an empty operator name all end up as "unknown".
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager != null) {
			carrier = manager.getNetworkOperatorName();
		}
		
		if(carrier == null || carrier.equalsIgnoreCase(""))
			carrier = "unknown";
		
		// Only the carrier is URL-encoded before it is appended; a name with a space, such as "My
		// Carrier", becomes My+Carrier.
		carrier = URLEncoder.encode(carrier);
		
		requestUrl += "&" + carrierParam + "=" + carrier;
		
		Display display = getDisplay(context);
		
		// Height and width come from the default display's current size, which swaps the two as
		// the display rotates.
		requestUrl += "&" + heightParam + "=" + display.getHeight();
		requestUrl += "&" + widthParam + "=" + display.getWidth();
		
		// getRotation returns 0 to 3 for 0, 90, 180 and 270 degrees; 0 and 180 are reported as
		// portrait, 90 and 270 as landscape.
		int rotation = display.getRotation();

        if(rotation == 0 || rotation == 2)
        	requestUrl += "&" + orientationParam + "=portrait";
        else
        	requestUrl += "&" + orientationParam + "=landscape";
        
        requestUrl += "&" + latitudeParam + "=" + getLatitude();
        requestUrl += "&" + longitudeParam + "=" + getLongitude();
        
        // Age and gender are read again from preferences on every build; with nothing stored, age
        // is sent empty and gender as 3.
        requestUrl += "&" + ageParam + "=" + loadAge(context);
        requestUrl += "&" + genderParam + "=" + loadGender(context);
        
        // Country and language come from the default locale at call time; Locale.US, for example,
        // yields country=US and language=en.
        Locale systemLocale = Locale.getDefault(); 
        
        requestUrl += "&" + countryParam + "=" + systemLocale.getCountry();
        requestUrl += "&" + languageParam + "=" + systemLocale.getLanguage();
        
		// adNetworkName is optional; it is appended only when non-empty, after the locale keys.
		if(adNetworkName != null && adNetworkName.length() > 0) {
			requestUrl += "&" + adNetworkNameParam + "=" + adNetworkName;
		}
        
		// The count is sent first and incremented afterwards: after resetCallCount, the first
		// counted build sends callCount=1 and leaves the counter at 2.
		if(increase) {
			requestUrl += "&" + callCountParam + "=" + getCallCount();
			
			incrementCallCount();
		}
		
		return requestUrl;
	}
	
	
	/**
	 * Uses the same key sequence as buildRequestUrl, with three differences. Orientation comes
	 * from isPortrait instead of the display rotation, and callCount is always sent and
	 * incremented. The advertising ID is read only from preferences into a local variable, never
	 * from or into the androidAdId field, and when preferences hold none, the androidAdvertisingID
	 * key is left out entirely.
	 */
	public String buildCountedRequestUrl(Context context, String adNetworkName, String spotKey, boolean isPortrait) { 
		
		String requestUrl = "";
		
		requestUrl = mediaKeyParam + "=" + getMediaKey();
		
		requestUrl += "&" + spotKeyParam + "=" + spotKey;
		requestUrl += "&" + puidParam + "=" + getPuid();
		
		OpenUDID_manager.sync(context);
        
        if(OpenUDID_manager.isInitialized()) {
        	openUdid = OpenUDID_manager.getOpenUDID();
        	
        	if(openUdid != null && openUdid.length() != 0) {
        		requestUrl += "&" + openUdidParam + "=" + openUdid;
        	}
        	else {
        		requestUrl += "&" + openUdidParam + "=";
        	}
        }
        else {
        	requestUrl += "&" + openUdidParam + "=";
        }
        
        requestUrl += "&" + androidIdParam + "=" + IgawBase64.encodeString(androidId);
        
        try {
    		SharedPreferences preferences = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
    		
    		String tempAndroidAdId = preferences.getString("google_ad_id", "");
     		
    		if(tempAndroidAdId != null && tempAndroidAdId.length() > 0) {
    			requestUrl += "&" + androidAdIdParam + "=" + tempAndroidAdId;
        	}
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}

        requestUrl += "&" + sdkVersionParam + "=" + SdkInfo.version;
		
		String model = "";
		
		if (Build.MODEL != null && !Build.MODEL.equalsIgnoreCase("")) 
			model = Build.MODEL;
		
		requestUrl += "&" + modelParam + "=" + model;
		requestUrl += "&" + platformTypeParam + "=" + "android";
		
		String osVersion = "";
		
		if (Build.VERSION.RELEASE != null && !Build.VERSION.RELEASE.equalsIgnoreCase("")) 
			osVersion = Build.VERSION.RELEASE;
		
		requestUrl += "&" + osVersionParam + "=" + "a_" + osVersion;
		
		boolean isTablet = isTablet(context);
		
		if(isTablet)
			requestUrl += "&" + deviceTypeParam + "=tablet";
		else
			requestUrl += "&" + deviceTypeParam + "=phone";
		
		requestUrl += "&" + vendorParam + "=" + getVendor();
		String carrier = "";
		
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager != null) {
			carrier = manager.getNetworkOperatorName();
		}
		
		if(carrier == null || carrier.equalsIgnoreCase(""))
			carrier = "unknown";
		
		carrier = URLEncoder.encode(carrier);
		
		requestUrl += "&" + carrierParam + "=" + carrier;
		
		Display display = getDisplay(context);
		
		requestUrl += "&" + heightParam + "=" + display.getHeight();
		requestUrl += "&" + widthParam + "=" + display.getWidth();
		
		if(isPortrait)
        	requestUrl += "&" + orientationParam + "=portrait";
        else
        	requestUrl += "&" + orientationParam + "=landscape";
        
        requestUrl += "&" + latitudeParam + "=" + getLatitude();
        requestUrl += "&" + longitudeParam + "=" + getLongitude();
        
        requestUrl += "&" + ageParam + "=" + loadAge(context);
        requestUrl += "&" + genderParam + "=" + loadGender(context);
        
        Locale systemLocale = Locale.getDefault(); 
        
        requestUrl += "&" + countryParam + "=" + systemLocale.getCountry();
        requestUrl += "&" + languageParam + "=" + systemLocale.getLanguage();
        
		if(adNetworkName != null && adNetworkName.length() > 0) {
			requestUrl += "&" + adNetworkNameParam + "=" + adNetworkName;
		}
        
		requestUrl += "&" + callCountParam + "=" + getCallCount();
		
		incrementCallCount();
		
		return requestUrl;
	}
	
	
	private Display getDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		return wm.getDefaultDisplay();
	}
	
	/**
	 * Returns true only when the shorter side is at least 3 whole inches, because the quotient is
	 * truncated before the > 2.0 test. For 1080x1920 at 480 dpi, 1080/480 truncates to 2, so the
	 * device counts as a phone; for 1600x2560 at 320 dpi, 1600/320 = 5, so it counts as a tablet.
	 */
	protected boolean isTablet(Context context) {
		// shorter screen side in whole inches (integer division)
        double shortSideInches = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) / context.getResources().getDisplayMetrics().densityDpi;
        if (shortSideInches > 2.0) {
            return true;
        }

        return false;
    }
	
	public String getPuid() {
		return puid;
	}


	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getLongitude() {
		// Converted by string concatenation, so 37.5 becomes "37.5" and the unset default becomes
		// "0.0"; getLatitude works the same way.
		return longitude + "";
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude + "";
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Reads the stored gender on every call and keeps it in genderValue; "3" comes back when
	 * nothing is stored.
	 */
	public String loadGender(Context context) {
		genderValue = context.getSharedPreferences("adpopcorn_parameter",Context.MODE_PRIVATE).getString("adpopcorn_sdk_gender", "3");							
		return genderValue;
	}
	
	/**
	 * A missing age yields an empty string here, whereas AdSpotManager.getAge defaults to "0".
	 */
	public String loadAge(Context context) {
		ageValue = context.getSharedPreferences("adpopcorn_parameter",Context.MODE_PRIVATE).getString("adpopcorn_sdk_age", "");							
		return ageValue;
	}
	
	public String getMediaKey() {
		return mediaKey;
	}


	public void setMediaKey(String mediaKey) {
		this.mediaKey = mediaKey;
	}


	public String getVendor() {
		return vendor;
	}


	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getAndroidAdId() {
		return androidAdId;
	}
	
	/**
	 * A non-empty value set here is used by buildRequestUrl in place of the preferences lookup;
	 * buildCountedRequestUrl ignores it.
	 */
	public void setAndroidAdId(String androidAdId) {
		this.androidAdId = androidAdId;
	}
	
	public int getCallCount() {
		return callCount;
	}
	
	/**
	 * AdSpotManager.startSdk calls this, so each SDK start restarts the sequence at 1.
	 */
	public void resetCallCount() {
		callCount = 1;
	}
	
	public void incrementCallCount() {
		callCount++;
	}
}
