package com.igaworks.displayad.adapter;

import android.content.Context;

import com.igaworks.displayad.spot.SpotInfoStore;
import com.igaworks.displayad.view.BannerContainerView;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds one adapter per network and spot key, by the class names SpotInfoStore maps, and keeps it
 * until destroyAdapterInstance. "IGAW" as the adapter name means the in-house adapter serving
 * the given network; an unknown or absent network gives null.
 */
public class NetworkAdapterFactory {
	private static HashMap adapters = new HashMap();

	/**
	 * container is not used here; only the network names and spot key pick the adapter.
	 */
	public static NetworkAdapterInterface getBannerAdapter(String adNetwork, String subNetwork, String spotKey, BannerContainerView container) {
		return getAdapter(adNetwork, subNetwork, spotKey);
	}

	public static NetworkAdapterInterface getInterstitialAdapter(Context context, String adNetwork, String subNetwork, String spotKey) {
		return getAdapter(adNetwork, subNetwork, spotKey);
	}

	private static synchronized NetworkAdapterInterface getAdapter(String adNetwork, String subNetwork, String spotKey) {
		// Example keys: "IGAW/AdMob/spot1" for the in-house adapter, "Cauly//spot1" when
		// subNetwork is "".
		String key = adNetwork + "/" + subNetwork + "/" + spotKey;
		NetworkAdapterInterface adapter = (NetworkAdapterInterface) adapters.get(key);
		if (adapter != null) return adapter;
		try {
			if (adNetwork.equals(IgaworksAdapter.IGAW)) {
				adapter = new IgaworksAdapter(subNetwork, spotKey);
			} else {
				// The class must have a public constructor taking only the spot key. An unknown
				// network maps to "", and forName("") throws, so the result is null.
				adapter = (NetworkAdapterInterface) Class.forName(SpotInfoStore.getAdapterClass(adNetwork))
						.getConstructor(String.class).newInstance(spotKey);
			}
		} catch (Exception e) {
			// Failures are not cached, so the next call for the same key tries again.
			return null;
		}
		adapters.put(key, adapter);
		return adapter;
	}

	public static synchronized void destroyAdapterInstance() {
		Iterator iter = adapters.values().iterator();
		while (iter.hasNext()) {
			NetworkAdapterInterface adapter = (NetworkAdapterInterface) iter.next();
			// Every cached adapter gets stopInterstitial, banner adapters included, before
			// destroy.
			adapter.stopInterstitial();
			adapter.destroy();
		}
		adapters.clear();
	}
}
