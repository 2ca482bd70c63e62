/*
 * Starts the network calls for ad campaigns and for tracking reports, each on an AsyncTask, and
 * keeps one listener per numeric request type in a shared map. sendCampaignRequest handles types 1
 * to 5 with an HttpGetTask. sendTrackingRequest handles type 6 with an HttpGetTask and types 7 to
 * 9 with an HttpPostTask. Any other type registers the listener and sends nothing. Both methods
 * register the listener before starting the task, because HttpGetTask later reads that map on the
 * main thread to find whom to call.
 */
package com.igaworks.displayad.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.interfaces.NetResponseListener;

import java.util.LinkedHashMap;

/*
 Dispatches ad network requests and keeps the listeners waiting for their responses
*/
public class AdRequestDispatcher {
    /**
     * Shared with the tasks, which log through dispatcher.logger.
     */
    AdLogger logger = new AdLogger();
    /**
     * Maps a request type, as a boxed Integer, to its NetResponseListener in insertion order. It
     * is created lazily by the first addListener, so it is null until then, which is why
     * HttpGetTask checks it for null. HttpGetTask removes an entry once it has delivered to it.
     */
    LinkedHashMap listeners;
    /**
     * Kept for HttpGetTask, which passes it to AdSpotManager and to the request builders.
     */
    Context context;

    public AdRequestDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Registers listener for requestType and replaces any other listener stored for that type.
     * Putting an existing key again keeps its first insertion position, so eviction order follows
     * each type's first registration.
     */
    public void addListener(int requestType, NetResponseListener listener) {
        if (this.listeners == null) {
            this.listeners = new LinkedHashMap();
        }
        // drop the oldest registered listener once the pool grows too large
        if (this.listeners.size() > 15) {
            // The size check runs before the put, even when requestType is already present, so the
            // map settles at 16 entries at most. At 16 entries the first key is removed, leaving
            // 15, and the put brings it back to 16. A response for an evicted type later falls
            // into HttpGetTask's broadcast path.
            int oldestType = (Integer) this.listeners.keySet().iterator().next();
            this.listeners.remove(Integer.valueOf(oldestType));
        }
        // Puts only when no listener is stored or a different instance is stored. This is a
        // reference comparison, so registering the same instance again changes nothing.
        if (this.listeners.get(requestType) == null || this.listeners.get(requestType) != listener) {
            this.listeners.put(requestType, listener);
        }
    }

    /**
     * For type 6, qrParam is the complete address of a GET request, with no campaign query
     * appended. For types 7 to 9 it is sent as the qrstr form field of a POST to the fixed
     * tracking endpoint for that type.
     */
    public void sendTrackingRequest(int requestType, String qrParam, NetResponseListener listener) {
        addListener(requestType, listener);
        switch (requestType) {
            case 6: {
                // executeOnExecutor exists from API 11. The thread pool lets this request run
                // alongside other AsyncTasks, while older releases fall back to plain execute.
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpGetTask(this, requestType, qrParam, "", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpGetTask(this, requestType, qrParam, "", "").execute(new String[0]);
                    return;
                }
            }
            case 7: {
                String url = "http://da.adbrix.igaworks.com/DA/Tracking/TrackingService.svc/BannerMediationTrackingBEQ";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpPostTask(this, requestType, url, qrParam).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpPostTask(this, requestType, url, qrParam).execute(new String[0]);
                    return;
                }
            }
            case 8: {
                String url = "http://da.adbrix.igaworks.com/DA/Tracking/TrackingService.svc/InterstitialMediationTrackingBEQ";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpPostTask(this, requestType, url, qrParam).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpPostTask(this, requestType, url, qrParam).execute(new String[0]);
                    return;
                }
            }
            case 9: {
                String url = "http://da.adbrix.igaworks.com/DA/Tracking/TrackingService.svc/ReportEndingScreenFailBEQ";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpPostTask(this, requestType, url, qrParam).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpPostTask(this, requestType, url, qrParam).execute(new String[0]);
                    return;
                }
            }
            default:
                return;
        }
    }

    /**
     * Each of types 1 to 5 picks a fixed base address ending in qrstr=, and HttpGetTask appends
     * the Base64 query it builds from adNetworkName and spotKey for that type. Types 4 and 5 share
     * a base and differ only in the flag the task passes to the counted query builder.
     */
    public void sendCampaignRequest(int requestType, String adNetworkName, String spotKey, NetResponseListener listener) {
        addListener(requestType, listener);
        switch (requestType) {
            case 1: {
                String url = "http://da.adbrix.igaworks.com/DA/AdsCenter/AdsCenterService.svc/GetBannerCampaignBEQ?qrstr=";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).execute(new String[0]);
                    return;
                }
            }
            case 2: {
                String url = "http://da.adbrix.igaworks.com/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).execute(new String[0]);
                    return;
                }
            }
            case 3: {
                String url = "http://da.adbrix.igaworks.com/DA/AdsCenter/AdsCenterService.svc/GetPartialInterstitialCampaignBEQ?qrstr=";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).execute(new String[0]);
                    return;
                }
            }
            case 4: {
                String url = "http://da.adbrix.igaworks.com/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).execute(new String[0]);
                    return;
                }
            }
            case 5: {
                String url = "http://da.adbrix.igaworks.com/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=";
                if (Build.VERSION.SDK_INT >= 11) {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                    return;
                } else {
                    new HttpGetTask(this, requestType, url, adNetworkName, spotKey).execute(new String[0]);
                    return;
                }
            }
            default:
                return;
        }
    }
}
