/*
 * Runs one banner placement. It requests the placement's campaign when the spot key is not
 * initialised in SpotInfoStore, saves a successful response, then posts BannerRunnable to the main
 * thread to build the current network's view in the container. Network replies arrive through
 * onNetResponseListener and banner results through the IBannerEventCallbackListener methods, which
 * send tracking events and forward to the app's listener. currentIndex and failedIndex walk the
 * placement's mediation order, and a refresh timer either re-requests the campaign or rotates to
 * the next network. BannerRunnable, BannerRefreshTask and WaitForInitTask read and write its
 * package-private fields directly.
 */
package com.igaworks.displayad.spot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.net.NetController;
import com.igaworks.displayad.view.BannerContainerView;
import com.igaworks.util.IgawBase64;

public class BannerAdController implements IBannerEventCallbackListener,
        NetResponseListener {
    String logTag = "IgawBannerSpot";

    /**
     * Set when a banner is shown or succeeds and cleared by pause or stop; BannerRunnable and
     * BannerRefreshTask do nothing while it is false, which drops work already queued.
     */
    boolean isRunning = false;
    Context context;

    /** Banner Container View */
    BannerContainerView container = null;
    NetworkAdapterInterface adapter;
    /** Ad request and tracking sender */
    NetController eventSender;
    private AdRequestBuilder requestBuilder;
    SpotInfoStore cacheManager;

    /** Event Listeners */
    IBannerEventCallbackListener eventListener;

    /** Current Network Counter */
    int currentIndex = 0;
    /**
     * Index of the first network that failed in the current rotation cycle, or -1 when none has
     * failed since the last success.
     */
    private int failedIndex = -1;
    /** Ad Refresh Timer */
    private Handler refreshHandler = new Handler();
    /**
     * At most one refresh task is pending: scheduleRefresh removes the old one before posting, and
     * cancelRefresh clears it.
     */
    private Runnable refreshTask;
    /**
     * Main thread handler for running the banner
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ad Placement
     */
    String placement;

    /**
     * Cleared on the first rotation and mirrored into SpotInfoStore; resetState turns it back on.
     */
    private boolean reloadEnabled = true;

    private boolean receivedResponse = false;

    public BannerAdController() {
        resetState();
    }

    public BannerAdController(Context context) {
        this.context = context;
        resetState();

        this.cacheManager = SpotInfoStore.getInstance(context);

        // Ensures the manager is started before its request builder is read.
        this.requestBuilder = SpotManager.getInstanceAndStart(context, false).getRequestBuilder();

        this.eventSender = new NetController(this.context);

        ImageLoader.init(this.context);
    }

    private void resetState() {
        isRunning = false;
        currentIndex = 0;
        failedIndex = -1;
        reloadEnabled = true;
        receivedResponse = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Stops the adapter and refresh timer, then returns indices and flags to their initial values,
     * so the next startBanner begins at the first network.
     */
    public void restart() {
        stopBanner();

        resetState();
    }

    public void setContainer(BannerContainerView container) {
        this.container = container;

        // The container is stored before this block, so it stays set even if the layout step
        // throws and the exception is ignored.
        try {
            // The container is full width and 50dp tall, centred.
            int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, this.context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPixels);

            this.container.setGravity(Gravity.CENTER);
            this.container.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the campaign response. Only a successful body is saved under spotKey before the
     * banner is shown; every other outcome goes to the listener as a failure code.
     */
    private void handleResponse(String message, String spotKey, boolean isError) {
        try {
            // Recorded before the error checks, so even a failed request counts as a received
            // response.
            receivedResponse = true;
            cacheManager.setBannerResponseReceived(receivedResponse);

            if (isError) {
                if (this.eventListener != null)
                    this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5000));
                return;
            }
            if ((message == null) || (message.length() <= 0)) {
                if (this.eventListener != null)
                    this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
                return;
            }

            boolean isSuccess = AdResponseParser.parseResult(message);

            if (isSuccess) {
                cacheManager.saveSpotJson(spotKey, message);
                showBanner(spotKey);
            } else if (eventListener != null) {
                int errorCode = AdResponseParser.parseResultCode(message);
                eventListener.OnBannerAdReceiveFailed(new DAErrorCode(errorCode));
            }

        } catch (Exception e) {

            e.printStackTrace();
            if (this.eventListener != null)
                this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * The spot key becomes this.placement, so BannerRunnable and the tracking calls read the same
     * key. isRunning is set before posting so the runnable does not exit early, and the view work
     * goes through mainHandler because it changes the container.
     */
    private void showBanner(String placement) {
        try {
            this.cacheManager.registerSpot("Banner", placement);

            this.placement = placement;

            this.cacheManager.setBannerReloadEnabled(reloadEnabled);
            this.cacheManager.setBannerResponseReceived(receivedResponse);

            this.isRunning = true;
            this.mainHandler.post(new BannerRunnable(this, placement));
        } catch (Exception e) {

        }
    }

    public void startBanner(String spotKey) {
        try {
            // When the ad id is not ready, a polling thread calls startBanner again later and this
            // call does nothing more.
            if (!SpotManager.getInstance().isAdIdReady()) {
                Thread workThread = new Thread(new WaitForInitTask(this, spotKey));
                workThread.start();
            } else {
                AdLogger.log(this.logTag, "startBannerAd", 2, true);
                if (!this.cacheManager.isSpotKeyInitialized(spotKey)) {
                    if (eventSender == null)
                        eventSender = new NetController(this.context);

                    eventSender.requestCampaign(1, null, spotKey, this);
                    // A freshly requested campaign always starts at the first network in the
                    // mediation order.
                    currentIndex = 0;
                } else {
                    this.showBanner(spotKey);
                }
            }
        } catch (Exception e) {
        }
    }

    public void pauseBanner() {
        AdLogger.log(this.logTag, "pauseBannerAd", 2, true);
        if (adapter != null)
            adapter.pauseBannerAd();

        this.isRunning = false;
        cancelRefresh();
    }

    public void stopBanner() {
        if (adapter != null)
            adapter.stopBannerAd();

        this.isRunning = false;
        cancelRefresh();
    }

    /**
     * Advances currentIndex with wraparound: with three networks, index 2 goes to 0 and index 0
     * goes to 1. If index 1 failed first, rotation runs 1, 2, 0 and stops on returning to 1.
     */
    public void rotateToNextNetwork() {
        try {
            reloadEnabled = false;
            cacheManager.setBannerReloadEnabled(reloadEnabled);
            if (this.currentIndex >= (this.cacheManager.getSpot(this.placement).getMediationOrder().size() - 1))
                this.currentIndex = 0;
            else
                this.currentIndex += 1;

            // A full cycle without success ends rotation and reports 5002 instead of looping
            // forever. The network at failedIndex already reported its failure, so only the
            // listener hears it.
            if (this.failedIndex == this.currentIndex) {
                stopBanner();
                if (this.eventListener != null)
                    this.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5002));
            } else {
                startBanner(this.placement);
            }

        } catch (Exception e) {

        }
    }

    public void setEventListener(IBannerEventCallbackListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Appends the event ordinal to the placement's ad URL, e.g. IMPRESSION gives
     * &trackingTypeCode=2, then Base64-encodes the whole string and sends it as tracking request
     * type 7; nothing is sent when isItFirst is false.
     */
    void sendTrackingEvent(String networkName, boolean isItFirst, int eventCode) {

        try {
            String url = this.requestBuilder.buildAdUrl(this.context, networkName, this.placement, false);
            String contents = url + "&trackingTypeCode=" + eventCode;
            contents = IgawBase64.encodeString(contents);

            if (isItFirst)
                this.eventSender.sendTracking(7, contents, this);
        } catch (Exception e) {
        }
    }

    /**
     * The refresh rate is in seconds, so 30 posts the task after 30000 ms. No timer is set when
     * the rate is zero or less or the placement has no mediations. isUseECpmOption decides whether
     * the task re-requests the campaign or rotates networks.
     */
    final void scheduleRefresh() {
        try {
            int refreshTime = this.cacheManager.getSpot(this.placement).getMediationRefreshRate();
            boolean useServerInfo = this.cacheManager.getSpot(this.placement).isUseECpmOption();
            if ((refreshTime > 0) && (this.cacheManager.hasMediations(this.placement))) {
                AdLogger.log(this.logTag, "setMediationRefreshTimer", 2, false);
                if (this.refreshTask != null) {
                    this.refreshHandler.removeCallbacks(this.refreshTask);
                    this.refreshTask = null;
                }
                this.refreshTask = new BannerRefreshTask(this, useServerInfo);
                this.refreshHandler.postDelayed(this.refreshTask, (refreshTime * 1000L));
            }
        } catch (Exception e) {
        }
    }

    private void cancelRefresh() {
        if (this.refreshTask != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
            this.refreshTask = null;
        }
    }

    /**
     * Only request type 1, the campaign, is handled; replies to type-7 tracking sends fall through
     * the switch.
     */
    public void onNetResponseListener(int requestType, String responseString, String spotKey, boolean isError) {
        switch (requestType) {
            case 1:
                handleResponse(responseString, spotKey, isError);
                break;
        }
    }

    /**
     * Both branches send with isItFirst true, so a CLICK is tracked unless isMediationAvailable
     * holds for the network and isItFirst is false.
     */
    public void trackClick(String networkName, boolean isItFirst) {
        try {
            if (!this.cacheManager.isMediationAvailable(networkName, this.placement)) {
                sendTrackingEvent(networkName, true, AdEventType.CLICK.ordinal());
            } else if (isItFirst)
                sendTrackingEvent(networkName, true, AdEventType.CLICK.ordinal());

        } catch (Exception e) {
        }
    }

    public void OnBannerAdReceiveSuccess() {
        try {
            // A success ends the failure cycle, so the next rotation counts afresh.
            this.failedIndex = -1;

            String networkName = this.cacheManager.getMediationName(this.placement, this.currentIndex);

            AdLogger.log(this.logTag, "OnBannerAdReceiveSuccess : " + networkName, 2, false);

            this.isRunning = true;
            if (!this.cacheManager.isMediationAvailable(networkName, this.placement)) {
                sendTrackingEvent(networkName, true, AdEventType.IMPRESSION.ordinal());
            }

            if (this.eventListener != null)
                this.eventListener.OnBannerAdReceiveSuccess();
        } catch (Exception e) {
        }
    }

    public void OnBannerAdReceiveFailed(DAErrorCode errorCode) {
        try {
            // Only the first failure since the last success is recorded, which marks where
            // rotation stops.
            if (this.failedIndex == -1) {
                this.failedIndex = this.currentIndex;
            }
            String networkName = this.cacheManager.getMediationName(this.placement, this.currentIndex);
            AdLogger.log(this.logTag, "OnBannerAdReceiveFailed : " + networkName, 2, false);
            if (!this.cacheManager.isMediationAvailable(networkName, this.placement)) {
                sendTrackingEvent(networkName, true, AdEventType.IMPRESSION_FAIL.ordinal());
            }

            if (this.eventListener != null)
                this.eventListener.OnBannerAdReceiveFailed(errorCode);
        } catch (Exception e) {
        }
    }
}
