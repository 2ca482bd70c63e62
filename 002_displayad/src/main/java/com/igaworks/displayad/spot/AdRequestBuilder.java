/*
 * Assembles the ad request query string from two sources. One is the values stored here by
 * SpotManager and the ad ID lookup: media key, market info, ad ID, opt-out flag and location. The
 * other is device facts read at build time: model, OS version, tablet test, carrier, screen size,
 * orientation and locale, plus age and gender from preferences. buildAdUrl takes orientation from
 * the context and counts the call only on request; buildAdUrlForOrientation takes it from the
 * caller and always counts. The result has no leading question mark, and only the carrier is
 * URL-encoded.
 */
package com.igaworks.displayad.spot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.igaworks.displayad.common.SdkInfo;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Class that is responsible for constructing URL string.
 * @hide
 *
 */
public class AdRequestBuilder {

    private final String mediaKeyParam = "mediaKey";
    private final String spotKeyParam = "spotKey";
    private final String adNetworkNameParam = "adNetworkName";
    private final String adIdParam = "androidAdvertisingID";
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
    private final String optOutParam = "android_opt_out_enabled";

    /**
     * Unset coordinates stay at the double default 0.0 and are sent as 0.0;
     * SpotManager.setLocation is what copies real values in.
     */
    private double latitude;
    private double longitude;
    private String age = "";
    private String gender = "";
    private String mediaKey = "";
    private String marketInfo = "";
    /**
     * Filled by the ad ID lookup or loaded lazily from preferences by a build; null or empty means
     * the next build tries preferences again.
     */
    private String googleAdId = "";
    private int callCount = 1;
    private boolean limitAdTracking = false;

    /**
     * Constructs request url
     *
     * @param context the context of application
     * @return the request url
     */
    public String buildAdUrl(Context context, String adNetworkName, String spotKey, boolean includeCallCount){
        String url = "";

        url = url + mediaKeyParam + "=" + getMediaKey();
        url = url + "&" + spotKeyParam + "=" + spotKey;

        // Without a held ID, the one saved in adpopcorn_parameter is loaded and kept in the field,
        // so later builds skip the read. If that is also empty, the key is sent with an empty
        // value; if the read throws, the key is left out.
        if (googleAdId != null && googleAdId.length() > 0) {
            url = url + "&" + adIdParam + "=" + googleAdId;
        } else{
            try{
                googleAdId = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).getString("google_ad_id", "");
                if(googleAdId != null && googleAdId.length() > 0){
                    url = url + "&" + adIdParam + "=" + googleAdId;
                }else{
                    url = url + "&" + adIdParam + "=";
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Concatenating the boolean writes true or false; it stays false until setLimitAdTracking
        // is called.
        url = url + "&" + optOutParam + "=" + limitAdTracking;
        url = url + "&" + sdkVersionParam + "=" + SdkInfo.version;
        String modelName = "";
        if (Build.MODEL != null && !Build.MODEL.equalsIgnoreCase("")) {
            modelName = Build.MODEL;
        }
        url = url + "&" + modelParam + "=" + modelName;
        url = url + "&" + platformTypeParam + "=" + "android";
        String osVersion = "";
        if (Build.VERSION.RELEASE != null && !Build.VERSION.RELEASE.equalsIgnoreCase("")) {
            osVersion = Build.VERSION.RELEASE;
        }
        // The release gets an a_ prefix, e.g. release 9 gives osVersion=a_9; a missing release
        // sends just a_.
        url = url + "&" + osVersionParam + "=" + "a_" + osVersion;
        if(isTablet(context)){
            url = url + "&" + deviceTypeParam + "=" + "tablet";
        } else{
            url = url + "&" + deviceTypeParam + "=" + "phone";
        }
        url = url + "&" + vendorParam +"=" + getMarketInfo();
        String carrier = "";
        // A null manager or a null or empty operator name becomes unknown, but if the lookup
        // throws, carrier stays empty. URLEncoder.encode then escapes it, e.g. spaces become +.
        try {
            TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tMgr != null){
                carrier = tMgr.getNetworkOperatorName();
            }
            if (carrier == null || carrier.equalsIgnoreCase("")) {
                carrier = "unknown";
            }
        }
        catch (Exception e) {
        }
        String encodedCarrier = URLEncoder.encode(carrier);
        url = url + "&" + carrierParam + "=" + encodedCarrier;
        Display display = getDisplay(context);
        String height = Integer.toString(display.getHeight());
        url = url + "&" + heightParam + "=" + height;
        String width = Integer.toString(display.getWidth());
        url = url + "&" + widthParam + "=" + width;
        try{
            // The cast works only for an Activity context; any other context throws here, and
            // orientation falls back to the display rotation below.
            Configuration config = ((Activity)context).getResources().getConfiguration();
            // Any orientation but ORIENTATION_PORTRAIT, including undefined, is reported as
            // landscape.
            if(config != null && config.orientation == Configuration.ORIENTATION_PORTRAIT){
                url = url + "&" + orientationParam + "=portrait";
            }else{
                url = url + "&" + orientationParam + "=landscape";
            }
        }catch(Exception e){
            int rotation = display.getRotation();
            // ROTATION_0 and ROTATION_180 count as portrait; 90 and 270 as landscape. This
            // matches real orientation only on devices whose natural orientation is portrait.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
                url = url + "&" + orientationParam + "=portrait";
            }
            else {
                url = url + "&" + orientationParam + "=landscape";
            }
        }

        // Neither coordinate is encoded, and Double.toString switches to exponent form for small
        // magnitudes, e.g. 0.0001 is sent as 1.0E-4.
        url = url + "&" + latitudeParam + "=" + getLatitude();
        url = url + "&" + longitudeParam + "=" + getLongitude();

        // Age and gender are read from preferences on every build; with nothing saved, age is sent
        // empty and gender as 3.
        url = url + "&" + ageParam + "=" + getAge(context);
        url = url + "&" + genderParam + "=" + getGender(context);

        // Country and language come from the default Locale, not the context's configuration; a
        // locale with no country sends an empty country value.
        Locale locale = Locale.getDefault();

        url = url + "&" + countryParam + "=" + locale.getCountry();
        url = url + "&" + languageParam + "=" + locale.getLanguage();

        // A null or empty network name leaves the adNetworkName key out entirely rather than
        // sending it empty.
        if (adNetworkName != null && adNetworkName.length() > 0) {
            url = url + "&" + adNetworkNameParam + "=" + adNetworkName;
        }

        // The value sent is the one before incrementing: with callCount at 1 this writes
        // callCount=1 and leaves 2 for the next counted build. With includeCallCount false the key
        // is absent and the counter is unchanged.
        if (includeCallCount) {
            url = url + "&" + callCountParam + "=" + getCallCount();
            incrementCallCount();
        }

        return url;
    }

    /*
    *  Set orientation of banner
    */
    public String buildAdUrlForOrientation(Context context, String adNetworkName, String spotKey, boolean isPortrait){
        // Appends the same keys in the same order as buildAdUrl, with the same ad ID fallback and
        // carrier handling. It differs only in taking orientation from isPortrait and in always
        // sending and advancing callCount. Both methods share one counter, so mixed counted calls
        // still number consecutively.
        String url = "";

        url = url + mediaKeyParam + "=" + getMediaKey();
        url = url + "&" + spotKeyParam + "=" + spotKey;

        if (googleAdId != null && googleAdId.length() > 0) {
            url = url + "&" + adIdParam + "=" + googleAdId;
        } else{
            try{
                googleAdId = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE).getString("google_ad_id", "");
                if(googleAdId != null && googleAdId.length() > 0){
                    url = url + "&" + adIdParam + "=" + googleAdId;
                }else{
                    url = url + "&" + adIdParam + "=";
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        url = url + "&" + optOutParam + "=" + limitAdTracking;
        url = url + "&" + sdkVersionParam + "=" + SdkInfo.version;
        String modelName = "";
        if (Build.MODEL != null && !Build.MODEL.equalsIgnoreCase("")) {
            modelName = Build.MODEL;
        }
        url = url + "&" + modelParam + "=" + modelName;
        url = url + "&" + platformTypeParam + "=" + "android";
        String osVersion = "";
        if (Build.VERSION.RELEASE != null && !Build.VERSION.RELEASE.equalsIgnoreCase("")) {
            osVersion = Build.VERSION.RELEASE;
        }
        url = url + "&" + osVersionParam + "=" + "a_" + osVersion;
        if(isTablet(context)){
            url = url + "&" + deviceTypeParam + "=" + "tablet";
        } else{
            url = url + "&" + deviceTypeParam + "=" + "phone";
        }
        url = url + "&" + vendorParam +"=" + getMarketInfo();
        String carrier = "";
        try {
            TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tMgr != null){
                carrier = tMgr.getNetworkOperatorName();
            }
            if (carrier == null || carrier.equalsIgnoreCase("")) {
                carrier = "unknown";
            }
        }
        catch (Exception e) {
        }
        String encodedCarrier = URLEncoder.encode(carrier);
        url = url + "&" + carrierParam + "=" + encodedCarrier;
        Display display = getDisplay(context);
        String height = Integer.toString(display.getHeight());
        url = url + "&" + heightParam + "=" + height;
        String width = Integer.toString(display.getWidth());
        url = url + "&" + widthParam + "=" + width;
        // No configuration or rotation lookup happens here, so the context need not be an Activity
        // to report orientation.
        if(isPortrait){
            url = url + "&" + orientationParam + "=portrait";
        }
        else{
            url = url + "&" + orientationParam + "=landscape";
        }

        url = url + "&" + latitudeParam + "=" + getLatitude();
        url = url + "&" + longitudeParam + "=" + getLongitude();

        url = url + "&" + ageParam + "=" + getAge(context);
        url = url + "&" + genderParam + "=" + getGender(context);

        Locale locale = Locale.getDefault();

        url = url + "&" + countryParam + "=" + locale.getCountry();
        url = url + "&" + languageParam + "=" + locale.getLanguage();

        if (adNetworkName != null && adNetworkName.length() > 0) {
            url = url + "&" + adNetworkNameParam + "=" + adNetworkName;
        }

        // Counting cannot be turned off here: each call sends the current count and raises it by
        // one.
        url = url + "&" + callCountParam + "=" + getCallCount();
        incrementCallCount();
        return url;
    }

    private Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * Integer division truncates the smaller side to whole inches, and the device counts as a
     * tablet only when that is 3 or more. E.g. 1200 px at 320 dpi is 3.75, truncated to 3, so
     * tablet; 1080 px at 420 dpi is 2.57, truncated to 2, so phone.
     */
    protected boolean isTablet(Context context) {
        // Verify that the device is a tablet,
        int density = context.getResources().getDisplayMetrics().densityDpi;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        if ((Math.min(widthPixels, heightPixels) / density) > 2) {
            return true;
        } else
            return false;
    }

    /*
     * Location and user info
     */
    public String getLongitude() {
        return Double.toString(longitude);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return Double.toString(latitude);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Reads adpopcorn_sdk_gender from adpopcorn_parameter on each call, defaulting to 3, and
     * caches the value in the gender field.
     */
    public String getGender(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
        gender = prefs.getString("adpopcorn_sdk_gender", "3");

        return gender;
    }

    /**
     * Same pattern for age, but the default is an empty string, whereas
     * SpotManager.getAgePreference defaults to 0.
     */
    public String getAge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
        age = prefs.getString("adpopcorn_sdk_age", "");

        return age;
    }

    /*
     * Media key
     */
    public String getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    /*
     * Market info and ad ID
     */

    public String getMarketInfo() {
        return marketInfo;
    }

    /**
     * SpotManager.startSdk sets this from the manifest, falling back to google when no market key
     * is present.
     */
    public void setMarketInfo(String marketInfo) {
        this.marketInfo = marketInfo;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    /**
     * AdIdThread skips the lookup when this holds a non-empty ID; setting null or empty makes the
     * next build read preferences again.
     */
    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
    }

    /*
     * Call count
     */
    public int getCallCount() {
        return callCount;
    }

    /**
     * SpotManager.startSdk calls this on every start, so numbering restarts at 1.
     */
    public void resetCallCount() {
        callCount = 1;
    }

    public void incrementCallCount() {
        callCount++;
    }

    /**
     * AdIdCallback sets this from the lookup result; a null result leaves it as it was.
     */
    public void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }
}
