/*
 * Runs an interstitial spot: it fetches the spot's campaign response, stores it, and hands display
 * to a network adapter picked from the spot's mediation order. showInterstitialAd first waits for
 * the ad id, then requests the campaign when the store has no initialised entry for the spot key.
 * A type 2 response passes through handleNetResponse into showSpot. Adapters report back through
 * the IInterstitialEventCallbackListener methods, which send tracking for some networks and
 * forward to eventListener. startNextMediation moves through the order cyclically and stops once
 * it returns to the first index that failed. A separate path loads and shows an IGAW placement
 * through IgaworksAdapter and reports to igawListener.
 */
package com.igaworks.displayad.spot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.displayad.adapter.IgaworksAdapter;
import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.BannerAdListener;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.net.NetController;
import com.igaworks.util.IgawBase64;

/**
 * 팝업 광고를 구현하기 위한 클래스
 */
public class InterstitialManager implements IInterstitialEventCallbackListener, NetResponseListener {
    String TAG = "IgawInterstitialSpot";

    private Context context;

    private String pendingSpotKey = "";

    /** 현재 노출되는 광고 매체사 */
    private String currentNetwork = "";

    /** 현재 스팟키 */
    private String spotKey;

    /** 팝업 멤버변수 */
    private NetworkAdapterInterface currentAdapter;
    private SpotInfoStore adStore;
    private IInterstitialEventCallbackListener eventListener;
    private AdRequestBuilder requestBuilder;
    private NetController requester;

    /**
     * Position in the spot's mediation order of the network being shown. It is reset to 0 by close
     * and by each new campaign request.
     */
    private int mediationIndex = 0;
    /**
     * -1 means no failure has been recorded in the current cycle. Otherwise it holds the index of
     * the first network that failed, and a success clears it.
     */
    private int failedIndex = -1;

    /**
     * True until startNextMediation runs once; its value is copied into the store's running flag.
     */
    private boolean isFirstRequest;

    /**
     * Becomes true once any campaign response, including an error, has been handled; its value is
     * copied into the store's initialised flag.
     */
    private boolean isFinished;

    private BannerAdListener igawListener;
    private IgaworksAdapter igawAdapter;

    /**
     * Sets only the index and the flags; context, adStore, requestBuilder and requester stay
     * unset.
     */
    public InterstitialManager() {
        mediationIndex = 0;
        isFirstRequest = true;
        isFinished = false;
    }

    /**
     * Gathers the collaborators every request path uses: the spot store, the request builder from
     * the started SpotManager, a NetController and an initialised ImageLoader.
     */
    public InterstitialManager(Context context) {
        super();

        this.context = context;
        mediationIndex = 0;
        isFirstRequest = true;
        isFinished = false;
        adStore = SpotInfoStore.getInstance(context);
        SpotManager mgr = SpotManager.getInstanceAndStart(context, false);
        this.requestBuilder = mgr.getRequestBuilder();
        this.requester = new NetController(this.context);

        ImageLoader.init(context);
    }

    /**
     * Stops whatever adapter is current and resets the cycle state, so the next show starts again
     * from the first mediation network.
     */
    public void close() {
        stopAdapter(true, "");

        mediationIndex = 0;
        failedIndex = -1;
        isFirstRequest = true;
        isFinished = false;
    }

    public void setEventListener(IInterstitialEventCallbackListener listener) {
        eventListener = listener;
    }

    private void handleNetResponse(String result, String spotKey, boolean isError) {
        try {
            // The spot is marked initialised before the error check, so a failed request also
            // counts as initialised.
            isFinished = true;
            adStore.setInitialized(isFinished);

            if (isError) {   
                if (eventListener != null)    
                    eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5000));
                return;
            }

            if (result != null && result.length() > 0) {
                if (AdResponseParser.parseResult(result)) {
                    // The JSON is saved first because showSpot reads the spot's mediations and ads
                    // back from the store.
                    adStore.saveSpotJson(spotKey, result);  
                    showSpot(spotKey);         
                } else {
                    if (eventListener != null) {     
                        int errorCode = AdResponseParser.parseResultCode(result);
                        eventListener.OnInterstitialReceiveFailed(new DAErrorCode(errorCode));
                    }
                }
            } else {      
                if (eventListener != null)    
                    eventListener.OnInterstitialReceiveFailed(new DAErrorCode(200));                                        
            }
        } catch (Exception e) {    
            e.printStackTrace();
            if (eventListener != null)    
                eventListener.OnInterstitialReceiveFailed(new DAErrorCode(200));                     
        }
    }


    /**
     * Registers the spot and syncs the store flags, then shows the network at mediationIndex; with
     * no mediations it falls back to the IGAW campaign. Any exception is reported as code 200.
     */
    private void showSpot(String spotKey) {
        try {
            adStore.registerSpot("Interstitial", spotKey);
            this.spotKey = spotKey;
            adStore.setRunning(isFirstRequest);
            adStore.setInitialized(isFinished);
            if (adStore.hasMediations(spotKey)) {   

                String networkName = adStore.getMediationName(spotKey, mediationIndex);    
                AdLogger.log(TAG, "runInterstitialAd()/networkName : " + networkName, 2,false);
                // The previous adapter is stopped only if the network changes. For example, moving
                // from "A" to "B" stops A, while repeating "A" leaves it running.
                stopAdapter(false, networkName);
                currentNetwork = networkName;
                // Networks that isMediationAvailable accepts get an IGAW adapter for that network.
                // The others get their own adapter, plus a request tracking call that is sent
                // before they show.
                if (adStore.isMediationAvailable(networkName, spotKey)) {
                    AdLogger.log(TAG, "run campaign InterstitialAd()/" + networkName,3,false);          
                    AdLogger.log(TAG, "spotkey : " + spotKey,3,false);                      
                    currentAdapter = NetworkAdapterFactory.getInterstitialAdapter(context, "IGAW", networkName, spotKey);                    
                    if (currentAdapter != null)
                        currentAdapter.showInterstitial(context);
                } else {
                    AdLogger.log(TAG, "run mediation InterstitialAd()/" + networkName,3,false);
                    currentAdapter = NetworkAdapterFactory.getInterstitialAdapter(context, networkName, "", spotKey);                    
                    if (currentAdapter != null) {
                        sendTracking(networkName, false, AdEventType.REQEUST.ordinal());
                        currentAdapter.showInterstitial(context);
                    }
                }
            } else {
                AdLogger.log(TAG, "run campaign InterstitialAd()/IGAW",3,false);
                // A spot with no mediations shows the IGAW campaign only if the store holds
                // interstitial ads for it; otherwise it reports 5002.
                if (adStore.hasAds(spotKey, "Interstitial")) {
                    currentAdapter = NetworkAdapterFactory.getInterstitialAdapter(context, "IGAW", "IGAW", spotKey);                    
                    if (currentAdapter != null)
                        currentAdapter.showInterstitial(context);
                } else {
                    if (eventListener != null)
                        eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5002));
                }
            }
        } catch (Exception e) {
            if (eventListener != null)
                eventListener.OnInterstitialReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * When the ad id is not ready yet, a thread polls and calls this method again later, and this
     * call goes no further, so no request is made twice.
     */
    public void showInterstitialAd(String spotKey) {
        try {
            if (!SpotManager.getInstance().isAdIdReady())    
            	new Thread(new InitWaitRunnable(this, spotKey)).start();
            else {
                AdLogger.log(TAG, "showInterstitialAd spotkey : " + spotKey, 2, true);
                // The campaign response arrives later through onNetResponseListener. Resetting the
                // index right after the call is safe because the request runs asynchronously.
                if (!adStore.isSpotKeyInitialized(spotKey)) {
                    requester.requestCampaign(2, null, spotKey,this);
                    mediationIndex = 0;
                } else {
                    showSpot(spotKey);     
                }
            }
        } catch (Exception e) {
            if (eventListener != null)
                eventListener.OnInterstitialReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * With isFinish true, any current adapter is stopped. With false, it is stopped only when
     * networkName differs from currentNetwork. Exceptions are swallowed.
     */
    public void stopAdapter(boolean isFinish, String networkName) {
        try {
            if (isFinish) {
                if (currentAdapter != null)
                    currentAdapter.stopInterstitial();  
            } else {
                if (currentAdapter != null && !networkName.equals(currentNetwork))
                    currentAdapter.stopInterstitial();    



            }
        } catch (Exception e) {

        }
    }

    public void startNextMediation() {
        try {

            Log.d(TAG, "startNextBanner currentInterstitialMediationIndex : " + mediationIndex);
            isFirstRequest = false;
            adStore.setRunning(isFirstRequest);
            // Wraps around the mediation order. With 3 networks, index 2 goes to 0 and index 0
            // goes to 1.
            if (mediationIndex >= adStore.getSpot(spotKey).getMediationOrder().size() - 1) {
                mediationIndex = 0;
            } else {
                mediationIndex++;
            }
            // The network at failedIndex already reported its failure, so only the listener hears
            // the end of the cycle.
            if (failedIndex == mediationIndex) {
                stopAdapter(true, "");    
                if (eventListener != null)
                    eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5002));
            } else
                showInterstitialAd(spotKey);
        } catch (Exception e) {
            AdLogger.log(TAG, "error" + e.getMessage(), 2,true);
        }

    }

    /**
     * Sends a tracking request for the given network.
     * 
     * @param networkName
     *            the network name
     * @param isReload
     *            if true, nothing is sent
     * @param trackingTypeCode
     *            tracking type code appended to the ad url
     */
    private void sendTracking(String networkName, boolean isReload, int trackingTypeCode) {
        try {
            // The network's ad URL gets the tracking code appended and is then Base64-encoded
            // before it is sent.
            String adUrl = requestBuilder.buildAdUrl(context, networkName, spotKey, false) + "&trackingTypeCode=" + trackingTypeCode;
            adUrl = IgawBase64.encodeString(adUrl);
            if (!isReload)
                requester.sendTracking(8,adUrl,this); 
        } catch (Exception e) {

        }
    }


    @Override
    public void onNetResponseListener(int type, String result, String spotKey, boolean isError) {
        // Only campaign responses (type 2) are handled; tracking replies sent as type 8 fall
        // through and are ignored.
        switch (type) {
            case 2:
                handleNetResponse(result, spotKey, isError);
                break;
            default:
                break;
        }

    }

    /**
     * 클릭 트래킹
     * @param adNetwork
     */
    public void trackClick(String adNetwork, boolean isFirstExecution) {

        if (!adStore.isMediationAvailable(adNetwork,spotKey))
            sendTracking(adNetwork, false,AdEventType.CLICK.ordinal());
        else {
            if(isFirstExecution)
                sendTracking(adNetwork, false,AdEventType.CLICK.ordinal());
        }
    }

    @Override
    public void OnInterstitialReceiveSuccess() {
        // Clearing failedIndex means a later failure starts a new cycle instead of ending the
        // current one.
        failedIndex = -1;
        String networkName = adStore.getMediationName(spotKey, this.mediationIndex);
        if (!adStore.isMediationAvailable(networkName, spotKey)) {
            sendTracking(networkName, false, AdEventType.IMPRESSION.ordinal());
        }

        if (eventListener != null)    
            eventListener.OnInterstitialReceiveSuccess();
    }

    @Override
    public void OnInterstitialReceiveFailed(DAErrorCode errorCode) {
        // Only the first failure in a cycle is recorded, so startNextMediation can tell when the
        // order has come back to it.
        if (failedIndex == -1)
            failedIndex = this.mediationIndex;
        String networkName = adStore.getMediationName(spotKey, this.mediationIndex);
        if (!adStore.isMediationAvailable(networkName, spotKey)) {
            sendTracking(networkName, false, AdEventType.IMPRESSION_FAIL.ordinal());
        }

        if (eventListener != null)    
            eventListener.OnInterstitialReceiveFailed(errorCode);
    }

    @Override
    public void OnInterstitialClosed() {
        if (eventListener != null)    
            eventListener.OnInterstitialClosed();
    }


	/**
	 * While the ad id is not ready, the call retries itself every 200 ms on the main thread.
	 */
	public void loadIgawInterstitialAd(Context context, final String placementId, BannerAdListener listener){
		try {
			if (!SpotManager.getInstance().isAdIdReady()) {
				Handler h = new Handler(Looper.getMainLooper());
				h.postDelayed(new LoadAdRunnable(this, context, placementId, listener), 200);
				AdLogger.log(TAG, "loadIgawInterstitialAd >> sdk initializing...", 2, true);
			}else{
				// The listener and adapter are replaced only once the ad id is ready; the retry
				// posted above carries the same listener along.
				igawListener = listener;
				igawAdapter = new IgaworksAdapter("IGAW", placementId);
				igawAdapter.loadIgawInterstitialAd(context, placementId);	
			}
		} catch (Exception e) {}
	}
	
	public void showIgawInterstitialAd(Context context, String placementId){
		// Showing before a load has created the adapter reports failure 200 to the listener, or
		// only logs it when no listener has been set.
		if(igawAdapter != null){
			igawAdapter.showIgawInterstitialAd(context, placementId);
		}else{
			if(igawListener != null){
				igawListener.OnBannerAdShowFailed(new DAErrorCode(200));
			}else{
				AdLogger.log(TAG, "showIgawInterstitialAd >> Ad is not ready", 2, true);				
			}
		}
	}
	
	public void notifyIgawLoaded(){
		if(igawListener != null)
			igawListener.OnBannerAdReceiveSuccess();
	}
	public void notifyIgawLoadFailed(DAErrorCode errorCode){
		if(igawListener != null)
			igawListener.OnBannerAdReceiveFailed(errorCode);
	}
	public void notifyIgawShown(){
		if(igawListener != null)
			igawListener.OnBannerAdShowSuccess();
	}
	public void notifyIgawShowFailed(DAErrorCode errorCode){
		if(igawListener != null)
			igawListener.OnBannerAdShowFailed(errorCode);
	}
	public void notifyIgawClosed(){
		if(igawListener != null)
			igawListener.OnBannerAdClick();
	}
}
