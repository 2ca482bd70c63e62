/*
 * Mediates interstitial ads across several networks for one spot key. showInterstitial waits for
 * AdSpotManager and requests the spot config on first use. When the reply arrives, handleReceive
 * validates it, marks the key initialized and stores the raw JSON in SharedPreferences.
 * showNetwork reparses that stored JSON into the mediation order, network accounts and campaigns,
 * drops networks whose adapter class cannot load, and shows the network at networkIndex through an
 * adapter from NetworkAdapterFactory. Adapter results come back through the
 * IInterstitialEventCallbackListener methods, which track external networks and forward to the
 * app's listener. nextNetwork advances the index round-robin until it comes back to the first
 * failed index.
 */
package com.igaworks.displayad.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.model.SpotInfo;
import com.igaworks.displayad.cache.AdRequestDispatcher;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.spot.AdEventType;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InterstitialAdController implements IInterstitialEventCallbackListener, NetResponseListener {

	private String spotTag = "IgawInterstitialSpot";
	private static AdLogger logger = new AdLogger();
	private AdRequestParams requestBuilder;
	private AdRequestDispatcher requestSender;
	private Context context;

	/**
	 * Interstitial campaigns parsed from the stored JSON in loadConfig; showNetwork uses them only
	 * when no mediation order exists.
	 */
	private ArrayList campaigns;
	/**
	 * Mediation order from the stored JSON, trimmed by removeUnavailable; networkIndex points into
	 * it.
	 */
	private ArrayList networkOrder;
	/**
	 * Names from getECpmNetworks. isIgawNetwork treats them like "IGAW", so they run through the
	 * "IGAW" adapter and are not tracked.
	 */
	private ArrayList networkNames = new ArrayList();

	/**
	 * Maps a network name to its AdAccountConfig and keeps only networks whose adapter class
	 * loads; getNetworkValue reads integration IDs from it.
	 */
	private HashMap networkAccounts = new HashMap();
	private NetworkAdapterInterface currentAdapter;
	private String currentNetwork = "";

	private SpotInfo networkConfig;
	private int networkIndex = 0;
	private String closeButtonUrl = "";

	private IInterstitialEventCallbackListener eventListener;

	/**
	 * -1 means no failure in the current round; otherwise it is the index of the first network
	 * that failed, where nextNetwork stops.
	 */
	private int failedIndex = -1;

	/**
	 * Set false by nextNetwork; only resetIndex makes it true again.
	 */
	private boolean showable = true;

	private String spotId;

	public InterstitialAdController() {
		resetIndex();
	}

	public InterstitialAdController(Context context) {
		this.context = context;
		resetIndex();
		AdSpotManager adManager = AdSpotManager.initialize(this.context, false);
		this.requestBuilder = adManager.getParams();
		this.requestSender = new AdRequestDispatcher(this.context);
		ImageLoader.init(this.context);
	}

	private void resetIndex() {
		this.networkIndex = 0;
		this.failedIndex = -1;
		this.showable = true;
	}

	/**
	 * Stops the current adapter unconditionally before clearing the lists and indexes;
	 * networkAccounts is kept.
	 */
	public void reset() {
		stopAds(true, "");
		clearLists();
		resetIndex();
	}

	private void clearLists() {
		if (this.campaigns != null) {
			this.campaigns.clear();
		}
		if (this.networkOrder != null) {
			this.networkOrder.clear();
		}
		if (this.networkNames != null) {
			this.networkNames.clear();
		}
	}

	/**
	 * Stores the account first and removes it again if the adapter class fails to load, so only
	 * loadable networks stay in the map. NoClassDefFoundError is caught separately because it is
	 * an Error, not an Exception.
	 */
	private void registerNetwork(String networkName, AdAccountConfig value) {

		try {
			this.networkAccounts.put(networkName, value);

			// drop networks whose adapter class is not bundled
			try {
				Class.forName(adapterClassName(networkName));
			} catch (Exception e) {
				if (this.networkAccounts.containsKey(networkName))
					this.networkAccounts.remove(networkName);
			} catch (NoClassDefFoundError e) {
				if (this.networkAccounts.containsKey(networkName))
					this.networkAccounts.remove(networkName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Matching is exact and case-sensitive, so a name that differs only in case gets no adapter
	 * class.
	 */
	private String adapterClassName(String networkName) {
		if (networkName.equals("IGAW")) {
			return "com.igaworks.displayad.adapter.IgaworksAdapter";
		}
		if (networkName.equals("Amazon")) {
			return "com.igaworks.displayad.adapter.AmazonAdapter";
		}

		if (networkName.equals("Adam")) {
			return "com.igaworks.displayad.adapter.AdamAdapter";
		}

		if (networkName.equals("AdHub")) {
			return "com.igaworks.displayad.adapter.AdHubAdapter";
		}

		if (networkName.equals("AdMob")) {
			return "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter";
		}

		if (networkName.equals("Cauly")) {
			return "com.igaworks.displayad.adapter.CaulyAdapter";
		}

		if (networkName.equals("InMobi")) {
			return "com.igaworks.displayad.adapter.InMobiAdapter";
		}

		if (networkName.equals("MMedia")) {
			return "com.igaworks.displayad.adapter.MMediaAdapter";
		}

		if (networkName.equals("AdPost")) {
			return "com.igaworks.displayad.adapter.AdPostAdapter";
		}

		if (networkName.equals("ShallWeAd")) {
			return "com.igaworks.displayad.adapter.ShallWeAdAdapter";
		}

		if (networkName.equals("TAd")) {
			return "com.igaworks.displayad.adapter.TADAdapter";
		}

		return "";
	}

	/**
	 * Returns the integration ID of a registered network, or "" for a name that was never
	 * registered or was dropped.
	 */
	public String getNetworkValue(String networkName) {
		if (this.networkAccounts != null
				&& this.networkAccounts.containsKey(networkName)) {
			AdAccountConfig entry = (AdAccountConfig) this.networkAccounts
					.get(networkName);
			return entry.getIntegrationId();
		}
		return "";
	}

	/**
	 * Networks are registered only when seq is false; with seq true the entries are walked but
	 * nothing is stored. A null or empty map does nothing.
	 */
	public void applyNetworkConfig(boolean seq, HashMap networkMap) {
		try {
			if (networkMap == null || networkMap.size() <= 0) {
				return;
			}

			Iterator<Map.Entry<String, AdAccountConfig>> entries = networkMap.entrySet()
					.iterator();
			while (entries.hasNext()) {
				Map.Entry<String, AdAccountConfig> entry = entries.next();
				if (!seq) {
					registerNetwork(entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Walks backwards so that removing index i does not shift entries still to be visited.
	 * Example: with the order [A, B, C] and only B's class missing, i=2 keeps C, i=1 removes B and
	 * i=0 keeps A. Names counted by isIgawNetwork skip the class check, so networkNames must
	 * already be set, which loadConfig does just before the call.
	 */
	private void removeUnavailable() {
		for (int i = this.networkOrder.size() - 1; i >= 0; i--) {
			try {
				if (!isIgawNetwork((String) this.networkOrder.get(i)))
					Class.forName(adapterClassName((String) this.networkOrder
							.get(i)));
			} catch (Exception e) {
				this.networkOrder.remove(i);
			} catch (NoClassDefFoundError e) {
				this.networkOrder.remove(i);
			}
		}
	}

	/**
	 * The marker is written by markInitialized only after a valid reply and persists in
	 * SharedPreferences across app runs, so later shows skip the network request and reuse the
	 * stored JSON.
	 */
	private boolean isInitialized(String spotKey) {
		SharedPreferences initSP = this.context.getSharedPreferences(
				"da_spotkey_init_sp", Context.MODE_PRIVATE);
		String initValue = initSP.getString(spotKey, "");
		if (initValue != null && initValue.equals("initialized"))
			return true;
		return false;
	}

	private void markInitialized(String spotKey) {
		try {
			SharedPreferences prefs = this.context.getSharedPreferences(
					"da_spotkey_init_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(spotKey, "initialized");
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Parses the stored JSON for spotKey twice: once for mediation settings and once for
	 * campaigns. With seq true it only reads the preference. An exception is printed and leaves
	 * the fields set so far in place.
	 */
	private void loadConfig(String spotKey, boolean seq) {
		try {
			// 저장된 json을 분석한다.
			SharedPreferences jsonSP = this.context.getSharedPreferences(
					"da_spotkey_json_sp", Context.MODE_PRIVATE);
			String jsonValue = jsonSP.getString(spotKey, "");

			if (!seq) {
				// Global에 저장
				this.spotId = spotKey;

				// 네트워크 우선순위와 Config를 분석
				this.networkConfig = AdResponseParser
						.parseAdResponse(jsonValue, "Interstitial", false);
				this.networkOrder = this.networkConfig.getMediationOrder();
				this.networkNames = this.networkConfig.getECpmNetworks();

				// 사용할 수 없는 네트워크를 제거
				removeUnavailable();

				// 네트워크로부터 온 네트워크 설정을 적용
				applyNetworkConfig(seq, this.networkConfig.getAdNetworkConfigs());

				this.campaigns = AdResponseParser.parseAdResponse(jsonValue, "Interstitial", true).getInterstitialCampaigns();
				this.closeButtonUrl = AdResponseParser.parseCloseButtonText(jsonValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * commit writes synchronously, so the JSON is stored before showNetwork reads it back through
	 * loadConfig.
	 */
	private void saveConfig(String spotKey, String rawJson) {
		try {
			// 수신받은 데이터를 저장
			SharedPreferences jsonSP = this.context.getSharedPreferences(
					"da_spotkey_json_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = jsonSP.edit();
			editor.putString(spotKey, rawJson);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public ArrayList getCampaigns() {
		return this.campaigns;
	}

	public String getCloseButtonUrl() {
		return this.closeButtonUrl;
	}

	public void setEventListener(IInterstitialEventCallbackListener listener) {
		this.eventListener = listener;
	}

	/**
	 * True for "IGAW" or any name in networkNames; a null or empty networkNames leaves only
	 * "IGAW".
	 */
	private boolean isIgawNetwork(String name) {
		if (name.equals("IGAW")) {
			return true;
		}

		if (this.networkNames != null && this.networkNames.size() > 0) {
			if (this.networkNames.contains(name)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Falls back to "IGAW" when the order is null or empty, or when networkIndex is out of range
	 * and get throws.
	 */
	public String getCurrentNetwork() {
		try {
			if (this.networkOrder != null && this.networkOrder.size() > 0) {
				return (String) this.networkOrder.get(this.networkIndex);
			}
		} catch (Exception e) {
		}
		return "IGAW";
	}

	/**
	 * Reports error 200 for an empty reply or an unexpected exception; a reply that fails
	 * parseResult reports the code parsed from it. Only a valid reply is marked and saved, so a
	 * failed spot is requested again on the next show.
	 */
	private void handleReceive(String raw, String spotKey) {
		try {
			if (raw == null || raw.length() <= 0) {
				if (this.eventListener != null) {
					this.eventListener
							.OnInterstitialReceiveFailed(new DAErrorCode(200));
				}
				return;
			}
			// json 여부,validation 검사
			if (!AdResponseParser.parseResult(raw)) {
				if (this.eventListener != null) {
					int errorCode = AdResponseParser.parseResultCode(raw);
					this.eventListener
							.OnInterstitialReceiveFailed(new DAErrorCode(errorCode));
				}
				return;
			}
			// 초기화가 되었음을 마킹
			markInitialized(spotKey);
			// 설정을 저장한다.
			saveConfig(spotKey, raw);

			// 네트워크에 따라 이벤트를 실행
			showNetwork(spotKey);
		} catch (Exception e) {
			e.printStackTrace();
			if (this.eventListener != null) {
				this.eventListener
						.OnInterstitialReceiveFailed(new DAErrorCode(200));
			}
		}
	}

	/**
	 * Reloads the config from SharedPreferences on every call, then shows the network at
	 * networkIndex.
	 */
	private void showNetwork(String spotKey) {

		try {
			// config 분석
			loadConfig(spotKey, false);

			if (this.networkOrder != null && this.networkOrder.size() > 0) {
				String networkName = getCurrentNetwork();
				logger.log(spotTag,
						"runInterstitialAd()/networkName : " + networkName, 2, false);

				// Runs before currentNetwork is updated, so stopAds compares against the previous
				// network and stops it only if the network changed.
				stopAds(false, networkName);

				this.currentNetwork = networkName;

				if (isIgawNetwork(networkName)) {
					// igaworks spot이 있는 경우
					this.currentAdapter = NetworkAdapterFactory
							.getInterstitialAdapter(this.context, "IGAW",
									networkName, spotKey);
					if (this.currentAdapter != null) {
						this.currentAdapter.showInterstitial(this.context);
					}
				} else {
					this.currentAdapter = NetworkAdapterFactory
							.getInterstitialAdapter(this.context, networkName, "",
									spotKey);
					if (this.currentAdapter != null) {
						// Only external networks send a request tracking event, and only after an
						// adapter was created.
						sendTracking(networkName, false, AdEventType.REQEUST.ordinal());
						this.currentAdapter.showInterstitial(this.context);
					}
				}
			} else {
				// iagworks spot이 없는 경우(무조건 1개는 있으나 만일을 대비)
				if (this.campaigns != null && this.campaigns.size() > 0) {
					// With no mediation order, campaigns alone decide whether the "IGAW" adapter
					// runs; with neither, nothing is shown and no listener is called.
					this.currentAdapter = NetworkAdapterFactory
							.getInterstitialAdapter(this.context, "IGAW",
									"IGAW", spotKey);
					if (this.currentAdapter != null) {
						this.currentAdapter.showInterstitial(this.context);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a Looper
	 * thread. While AdSpotManager is not initialized, DelayedShowRunnable is posted with a 200 ms
	 * delay and this call returns.
	 */
	public void showInterstitial(String spotKey) {
		try {

			if (!AdSpotManager.getInstance().isInitialized()) {
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new DelayedShowRunnable(this, spotKey), 200);
				logger.log(spotTag, "showInterstitialAd >> sdk initializing...", 2, true);
				return;
			}

			logger.log(spotTag, "showInterstitialAd", 2,
					true);

			// 초기화 되었는지 여부 확인
			if (!isInitialized(spotKey)) {
				// 가져오지 안았다면 가져온다.
				this.requestSender
						.sendCampaignRequest(
								2,
								null, spotKey, this);
				// The index restarts at 0 so that, once handleReceive calls showNetwork, the fresh
				// config is shown from its first network.
				this.networkIndex = 0;
				return;
			}

			// 초기화 되었다면 현재 네트워크로 실행한다.
			showNetwork(spotKey);
		} catch (Exception e) {
		}
	}

	/**
	 * With all true, any current adapter is stopped. Otherwise the adapter is stopped only when
	 * changedNetwork differs from currentNetwork, so showing the same network again does not stop
	 * it first.
	 */
	public void stopAds(boolean all, String changedNetwork) {
		try {
			if (all) {
				if (this.currentAdapter != null)
					this.currentAdapter.stopInterstitial();
			} else {
				if (this.currentAdapter != null && !changedNetwork.equals(this.currentNetwork))
					this.currentAdapter.stopInterstitial();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Advances round-robin and marks the controller not showable. Example with three networks and
	 * a first failure at index 0: calls move the index to 1, then 2, then wrap to 0, which equals
	 * failedIndex and ends the round without showing again.
	 */
	public void nextNetwork() {
		try {
			this.showable = false;
			if (this.networkIndex >= this.networkOrder.size() - 1) {
				this.networkIndex = 0;
			} else {
				this.networkIndex += 1;
			}
			if (this.failedIndex == this.networkIndex) {
				stopAds(true, "");
				// The network at failedIndex already reported its failure, so only the listener
				// hears the end of the round.
				if (this.eventListener != null) {
					this.eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5002));
				}
			} else {
				showInterstitial(this.spotId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends the tracking type ordinal to the request URL for this network and spotId, encodes it
	 * and sends it as code 8; with isCharge true nothing is sent.
	 */
	private void sendTracking(String networkName, boolean isCharge,
			int trackingType) {
		try {

			String requestUrl = this.requestBuilder.buildRequestUrl(
					this.context, networkName, this.spotId, false)
					+ "&trackingTypeCode=" + trackingType;

			String encoded = IgawBase64.encodeString(requestUrl);

			if (!isCharge) {
				this.requestSender.sendTrackingRequest(
						8, encoded,
						this);
			}
		} catch (Exception e) {
		}
	}

	public boolean isShowable() {
		return this.showable;
	}

	/**
	 * Only code 2, the config request from showInterstitial, is handled; code 8 tracking replies
	 * are ignored.
	 */
	@Override
	public void onNetResponseListener(int networkRequestCode, String netResult,
			String spotKey, boolean isError) {
		switch (networkRequestCode) {
		case 2:
			handleReceive(netResult, spotKey);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnInterstitialReceiveSuccess() {
		// Clearing failedIndex means a later failure starts a new round from that network.
		this.failedIndex = -1;

		String network = getCurrentNetwork();
		if (!isIgawNetwork(network)) {
			sendTracking(network, false, AdEventType.IMPRESSION.ordinal());
		}

		if (this.eventListener != null) {
			this.eventListener.OnInterstitialReceiveSuccess();
		}
	}

	@Override
	public void OnInterstitialReceiveFailed(DAErrorCode errorCode) {
		// Only the first failure of a round is recorded; this method does not move to another
		// network, which is left to nextNetwork.
		if (this.failedIndex == -1) {
			this.failedIndex = this.networkIndex;
		}

		String network = getCurrentNetwork();
		if (!isIgawNetwork(network)) {
			sendTracking(network, false, AdEventType.IMPRESSION_FAIL.ordinal());
		}

		if (this.eventListener != null) {
			this.eventListener.OnInterstitialReceiveFailed(errorCode);
		}
	}

	@Override
	public void OnInterstitialClosed() {
		if (this.eventListener != null) {
			this.eventListener.OnInterstitialClosed();
		}
	}
}
