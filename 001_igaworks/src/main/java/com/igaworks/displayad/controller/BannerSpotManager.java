/*
 * Drives a mediated banner slot: it fetches a spot's campaign JSON from the server once, caches it
 * in SharedPreferences, and on later starts builds the banner from that cache. startBannerAd
 * either sends a campaign request, whose reply comes back through onNetResponseListener and
 * handleResponse, or goes straight to showBanner, which loads the cached config and posts a
 * ShowBannerTask to the main thread. The adapter reports results through OnBannerAdReceiveSuccess
 * and OnBannerAdReceiveFailed. tryNextNetwork moves currentIndex through networkOrder until a full
 * round fails. The refresh timer, the adapter and the listener share the index, round and
 * active-state fields, and resetState restores them for a new start.
 */
package com.igaworks.displayad.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.model.SpotInfo;
import com.igaworks.displayad.cache.AdRequestDispatcher;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DisplayUtils;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.spot.AdEventType;
import com.igaworks.displayad.view.BannerContainerView;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BannerSpotManager implements IBannerEventCallbackListener, NetResponseListener
{
    String logTag = "IgawBannerSpot";
    static AdLogger logger = new AdLogger();
    Context context;
    private HashMap networkEntries = new HashMap();
    BannerContainerView bannerView = null;
    NetworkAdapterInterface adapter;
    /**
     * Network codes taken from the config's eCPM list; isNetworkAllowed checks membership here,
     * and the code "IGAW" is accepted even when the list is empty.
     */
    private ArrayList allowedNetworks = new ArrayList();
    private IBannerEventCallbackListener eventListener;
    private AdRequestParams requestParams;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    AdRequestDispatcher requester;
    private SpotInfo mediationConfig;
    ArrayList networkOrder;
    String spotKey;
    /**
     * Position in networkOrder of the network being tried; getCurrentNetwork reads it and
     * tryNextNetwork advances it with wrap-around.
     */
    int currentIndex = 0;
    private int refreshInterval = 0;
    /**
     * Index at which the current failure round began, or -1 while no failure is pending; a success
     * sets it back to -1.
     */
    private int failedIndex = -1;
    boolean refreshable = true;
    /**
     * Created without a looper argument, so it posts refresh tasks to the looper of the thread
     * that builds this object, which must therefore have one.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshTask;
    ArrayList adList;
    boolean bannerActive = false;
    /**
     * Stays true until tryNextNetwork first runs, so callers can tell the first network attempt
     * from a fallback.
     */
    private boolean initialAttempt = true;
    
    /**
     * Leaves context, requestParams and requester unset, so setContext must come before any method
     * that reads preferences or sizes the view.
     */
    public BannerSpotManager()
    {
        this.resetState();
    }
    
    public BannerSpotManager(final Context ctx)
    {
        this.context = ctx;
        this.resetState();
        // The shared spot manager supplies the request parameters that sendTracking later uses to
        // build tracking URLs.
        this.requestParams = AdSpotManager.initialize(ctx, false).getParams();
        this.requester = new AdRequestDispatcher(this.context);
        ImageLoader.init(this.context);
    }
    
    /**
     * Restores only the scalar round and timer state; clearLists empties the collections
     * separately.
     */
    private void resetState()
    {
        this.refreshable = true;
        this.bannerActive = false;
        this.currentIndex = 0;
        this.failedIndex = -1;
        this.refreshInterval = 0;
        this.initialAttempt = true;
    }
    
    public void setContext(final Context ctx)
    {
        this.context = ctx;
    }
    
    public void reset()
    {
        // Stopping first cancels any pending refresh task before the lists it depends on are
        // cleared.
        this.stopBanner();
        this.clearLists();
        this.resetState();
    }
    
    private void clearLists()
    {
        if (this.adList != null) {
            this.adList.clear();
        }
        if (this.networkOrder != null) {
            this.networkOrder.clear();
        }
        if (this.allowedNetworks != null) {
            this.allowedNetworks.clear();
        }
    }
    
    /**
     * Puts the entry first and removes it again on failure, so after this call the map holds the
     * key only if its adapter class loads; an unknown code maps to the empty class name, which
     * fails to load and is dropped.
     */
    private void registerNetwork(final String key, final AdAccountConfig value)
    {
        this.networkEntries.put(key, value);
        // Drop the network again if its adapter class is not on the classpath
        try {
            Class.forName(getAdapterClassName(key));
        } catch (Exception e) {
            networkEntries.remove(key);
        }
        catch (NoClassDefFoundError e) {
        	networkEntries.remove(key);
		}
    }
    
    /**
     * Maps a network code to its adapter class name, with an empty string for any code not listed,
     * which makes the Class.forName checks reject it.
     */
    private String getAdapterClassName(final String networkCode)
    {
        if (networkCode.equals("IGAW")) {
            return "com.igaworks.displayad.adapter.IgaworksAdapter";
        }
        if (networkCode.equals("Amazon")) {
            return "com.igaworks.displayad.adapter.AmazonAdapter";
        }
        if (networkCode.equals("Adam")) {
            return "com.igaworks.displayad.adapter.AdamAdapter";
        }
        if (networkCode.equals("AdHub")) {
            return "com.igaworks.displayad.adapter.AdHubAdapter";
        }
        if (networkCode.equals("AdMob")) {
            return "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter";
        }
        if (networkCode.equals("Cauly")) {
            return "com.igaworks.displayad.adapter.CaulyAdapter";
        }
        if (networkCode.equals("InMobi")) {
            return "com.igaworks.displayad.adapter.InMobiAdapter";
        }
        if (networkCode.equals("MMedia")) {
            return "com.igaworks.displayad.adapter.MMediaAdapter";
        }
        if (networkCode.equals("AdPost")) {
            return "com.igaworks.displayad.adapter.AdPostAdapter";
        }
        if (networkCode.equals("ShallWeAd")) {
            return "com.igaworks.displayad.adapter.ShallWeAdAdapter";
        }
        if (networkCode.equals("TAd")) {
            return "com.igaworks.displayad.adapter.TADAdapter";
        }
        return "";
    }
    
    /**
     * Returns the integration id registered for the network, or an empty string if the network was
     * never registered or was dropped for a missing adapter.
     */
    public String getNetworkValue(final String key)
    {
        if (this.networkEntries != null && this.networkEntries.containsKey(key)) {
            return ((AdAccountConfig)this.networkEntries.get(key)).getIntegrationId();
        }
        return "";
    }
    
    /**
     * Reads the display density from context, so a context must be set before this call.
     */
    public void setBannerView(final BannerContainerView container)
    {
        this.bannerView = container;
        final float scale = DisplayUtils.getDensity(this.context);
        // The height is 100 dp converted to pixels. For example, a density of 2.0 gives 200 px.
        final int height = (int)(100.0 * scale);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        this.bannerView.setLayoutParams(params);
    }
    
    /**
     * Nothing is registered when isInitialized is false or the map is null or empty.
     */
    public void registerNetworks(final boolean isInitialized, final HashMap networkMap)
    {
        if (networkMap != null && networkMap.size() > 0)
        {
            for (final Map.Entry e : (Set<Map.Entry>) networkMap.entrySet()) {
                if (isInitialized) {
                    this.registerNetwork((String)e.getKey(), (AdAccountConfig)e.getValue());
                }
            }
        }
    }
    
    /**
     * Walks backward so that removing an entry does not shift the indices still to be visited;
     * allowed networks skip the class check, and every other code is removed if its adapter class
     * cannot be loaded.
     */
    private void removeUnavailableNetworks()
    {
        for (int i = this.networkOrder.size() - 1; i >= 0; --i) {
            try {
				if (!this.isNetworkAllowed((String) networkOrder.get(i)))
				{
				    Class.forName(this.getAdapterClassName((String)this.networkOrder.get(i)));
				}
			} catch (Exception e) {
				this.networkOrder.remove(i);
			}
			catch (NoClassDefFoundError e) {
				this.networkOrder.remove(i);
			}
        }
    }
    
    /**
     * A spot counts as initialized only when its stored value is exactly "initialized"; a missing
     * key yields the empty default and so returns false.
     */
    private boolean isSpotInitialized(final String spotKey)
    {
        final SharedPreferences pref = this.context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
        final String initValue = pref.getString(spotKey, "");
        return initValue != null && initValue.equals("initialized");
    }
    
    private void markSpotInitialized(final String spotKey)
    {
        try {
            final SharedPreferences pref = this.context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = pref.edit();
            editor.putString(spotKey, "initialized");
            // commit writes synchronously, so a startBannerAd right after this sees the spot as
            // initialized.
            editor.commit();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Rebuilds the mediation state from the cached JSON. The cleanup and registration steps run in
     * order after networkOrder and allowedNetworks are set, because removeUnavailableNetworks
     * reads both. Any parse failure is swallowed and leaves the earlier state unchanged.
     */
    private void loadSpotConfig(final String spotKey, final boolean isInitialized)
    {
        try {
            final SharedPreferences sp = this.context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
            String json = "";
            json = sp.getString(spotKey, "");
            if (isInitialized)
            {
                this.spotKey = spotKey;
                this.mediationConfig = AdResponseParser.parseAdResponse(json, "Banner", false);
                this.networkOrder = this.mediationConfig.getMediationOrder();
                this.allowedNetworks = this.mediationConfig.getECpmNetworks();
                this.removeUnavailableNetworks();
                this.registerNetworks(isInitialized, this.mediationConfig.getAdNetworkConfigs());
                this.refreshInterval = this.mediationConfig.getMediationRefreshRate();
                this.refreshable = this.mediationConfig.isUseECpmOption();
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Caches the raw response under the spot key before parsing, so the cache keeps the JSON even
     * if building adList throws.
     */
    private void saveSpotConfig(final String spotKey, final String content)
    {
        try {
            final SharedPreferences config = this.context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = config.edit();
            editor.putString(spotKey, content);
            editor.commit();
            this.adList = AdResponseParser.parseAdResponse(content, "Banner", true).getBannerCampaigns();
        }
        catch (Exception ex) {}
    }
    
    public ArrayList getAdList()
    {
        return this.adList;
    }
    
    public void setAdList(final ArrayList list)
    {
        this.adList = list;
    }
    
    /**
     * An empty reply and an exception both report error code 200, while a reply whose parseResult
     * is false reports the code parsed from it. Only a successful reply is cached and shown.
     */
    private void handleResponse(final String rawJson, final String spotKey)
    {
        try {
            if (rawJson == null || rawJson.length() <= 0)
            {
                if (this.eventListener != null) {
                    this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
                }
            }
            else
            {
                if (AdResponseParser.parseResult(rawJson))
                {
                    // The spot is marked and its JSON saved before showBanner runs, because
                    // showBanner reads that cached JSON back through loadSpotConfig.
                    this.markSpotInitialized(spotKey);
                    this.saveSpotConfig(spotKey, rawJson);
                    this.showBanner(spotKey);
                }
                else if (this.eventListener != null)
                {
                    final int errorCode = AdResponseParser.parseResultCode(rawJson);
                    this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(errorCode));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (this.eventListener != null) {
                this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
            }
        }
    }
    
    private void showBanner(final String spotKey)
    {
        this.loadSpotConfig(spotKey, true);
        this.bannerActive = true;
        // Posting to the main looper lets the view work in ShowBannerTask run on the UI thread
        // even when this is reached from a network callback.
        this.mainHandler.post(new ShowBannerTask(this, spotKey));
    }
    
    /**
     * Chooses between a server request and the cache: a spot not yet marked initialized triggers a
     * campaign request, with request code 1 routed back to handleResponse, and a marked spot is
     * shown from its cached JSON.
     */
    public void startBannerAd(final String newSpotKey)
    {
        try {
            // Retry shortly while the SDK is still initializing
            if (!AdSpotManager.getInstance().isInitialized())
            {
                // The retry handler is bound to the calling thread's looper, so the retry runs on
                // that same thread 200 ms later.
                new Handler().postDelayed(new RetryStartTask(this, newSpotKey), 200L);
                logger.log(this.logTag, "startBannerAd >> sdk initializing...", 2, true);
                return;
            }
        }
        catch (Exception ex) {}
        try {
            logger.log(this.logTag, "startBannerAd", 2, true);
            if (!this.isSpotInitialized(newSpotKey))
            {
                if (this.requester == null) {
                    this.requester = new AdRequestDispatcher(this.context);
                }
                this.requester.sendCampaignRequest(1, null, newSpotKey, this);
                // A fresh request restarts mediation from the first network in the order.
                this.currentIndex = 0;
            }
            else
            {
                this.showBanner(newSpotKey);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Pausing and stopping differ only in the adapter call; both clear bannerActive and cancel the
     * pending refresh.
     */
    public void pauseBanner()
    {
        logger.log(this.logTag, "pauseBannerAd", 2, true);
        if (this.adapter != null) {
            this.adapter.pauseBannerAd();
        }
        this.bannerActive = false;
        this.cancelRefreshTimer();
    }
    
    public void stopBanner()
    {
        if (this.adapter != null) {
            this.adapter.stopBannerAd();
        }
        this.bannerActive = false;
        this.cancelRefreshTimer();
    }
    
    /**
     * Example with three networks where index 1 fails: failedIndex becomes 1, then the index moves
     * to 2, then wraps to 0, then reaches 1 again, which ends the round with code 5002. If
     * networkOrder is null, the resulting exception is swallowed and nothing further happens.
     */
    public void tryNextNetwork()
    {
        try {
            this.initialAttempt = false;
            if (this.currentIndex >= this.networkOrder.size() - 1) {
                this.currentIndex = 0;
            }
            else {
                ++this.currentIndex;
            }
            // Every network has been tried once since the first failure. The network at failedIndex
            // already reported its failure, so only the listener hears the end of the round.
            if (this.failedIndex == this.currentIndex) {
                this.stopBanner();
                if (this.eventListener != null) {
                    this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5002));
                }
            }
            else {
                // Each fallback re-enters startBannerAd, so every network is tried with the
                // current spot key.
                this.startBannerAd(this.spotKey);
            }
        }
        catch (Exception ex) {}
    }
    
    public void setEventListener(final IBannerEventCallbackListener listener)
    {
        this.eventListener = listener;
    }
    
    /**
     * Returns true for "IGAW", for any code in allowedNetworks, and false for everything else,
     * including when the list is null or empty.
     */
    final boolean isNetworkAllowed(final String networkCode)
    {
        if (networkCode.equals("IGAW")) {
            return true;
        }
        if (this.allowedNetworks != null && this.allowedNetworks.size() > 0)
        {
            if (this.allowedNetworks.contains(networkCode)) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Falls back to "IGAW" when there is no order yet or when currentIndex is out of range, since
     * the resulting exception is caught.
     */
    public String getCurrentNetwork()
    {
        try {
            if (this.networkOrder != null && this.networkOrder.size() > 0)
            {
                return (String)this.networkOrder.get(this.currentIndex);
            }
            return "IGAW";
        }
        catch (Exception ex) {
            return "IGAW";
        }
    }
    
    /**
     * The tracking type code is appended to the request URL and the whole string is Base64-encoded
     * before sending with request code 7. Nothing is sent when toIgaworks is false.
     */
    final void sendTracking(final String networkType, final boolean toIgaworks, final int trackingType)
    {
        try {
            final String url = this.requestParams.buildRequestUrl(this.context, networkType, this.spotKey, false);
            String encoded = IgawBase64.encodeString(url + "&trackingTypeCode=" + trackingType);
            if (toIgaworks) {
                this.requester.sendTrackingRequest(7, encoded, this);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Runs only with a positive interval and a non-empty order. Any pending task is removed first,
     * so at most one refresh is queued. The interval is in seconds: for example, 30 gives a 30000
     * ms delay.
     */
    final void startRefreshTimer()
    {
        try {
            if (this.refreshInterval > 0 && this.networkOrder != null && this.networkOrder.size() > 0)
            {
                logger.log(this.logTag, "setMediationRefreshTimer", 2, false);
                if (this.refreshTask != null) {
                    this.refreshHandler.removeCallbacks(this.refreshTask);
                    this.refreshTask = null;
                }
                this.refreshTask = new RefreshTask(this);
                this.refreshHandler.postDelayed(this.refreshTask, this.refreshInterval * 1000L);
            }
        }
        catch (Exception ex) {}
    }
    
    private void cancelRefreshTimer()
    {
        if (this.refreshTask != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
            this.refreshTask = null;
        }
    }
    
    public boolean isInitialAttempt()
    {
        return this.initialAttempt;
    }
    
    /**
     * Only request code 1 is handled; replies to tracking requests (code 7) fall through and are
     * ignored.
     */
    @Override
    public void onNetResponseListener(final int requestCode, final String response, final String spotKey, final boolean isError)
    {
        switch (requestCode) {
            case 1: {
                this.handleResponse(response, spotKey);
                break;
            }
        }
    }
    
    /**
     * A click on a network outside allowedNetworks is always tracked, while a click on an allowed
     * network is tracked only when isServerClick is true.
     */
    public void trackClick(final String networkCode, final boolean isServerClick)
    {
        try {
            if (!this.isNetworkAllowed(networkCode)) {
                this.sendTracking(networkCode, true, AdEventType.CLICK.ordinal());
            }
            else if (isServerClick) {
                this.sendTracking(networkCode, true, AdEventType.CLICK.ordinal());
            }
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void OnBannerAdReceiveSuccess()
    {
        try {
            // Clearing failedIndex ends any failure round, so the next failure starts counting a
            // new one.
            this.failedIndex = -1;
            final String currentNet = this.getCurrentNetwork();
            logger.log(this.logTag, "OnBannerAdReceiveSuccess : " + currentNet, 2, false);
            this.bannerActive = true;
            // Impressions are reported only for networks outside allowedNetworks, which includes
            // any code other than "IGAW" when the list is empty.
            if (!this.isNetworkAllowed(currentNet)) {
                this.sendTracking(currentNet, true, AdEventType.IMPRESSION.ordinal());
            }
            if (this.eventListener != null) {
                this.eventListener.OnBannerAdReceiveSuccess();
            }
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void OnBannerAdReceiveFailed(final DAErrorCode errorCode)
    {
        try {
            // Only the first failure of a round records its index, so later failures do not move
            // the point where tryNextNetwork stops.
            if (this.failedIndex == -1) {
                this.failedIndex = this.currentIndex;
            }
            final String currentNet = this.getCurrentNetwork();
            logger.log(this.logTag, "OnBannerAdReceiveFailed : " + currentNet, 2, false);
            if (!this.isNetworkAllowed(currentNet)) {
                this.sendTracking(currentNet, true, AdEventType.IMPRESSION_FAIL.ordinal());
            }
            if (this.eventListener != null) {
                this.eventListener.OnBannerAdReceiveFailed(errorCode);
            }
        }
        catch (Exception ex) {}
    }
}
