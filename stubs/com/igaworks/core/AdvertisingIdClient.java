// Stand-in for the maker's support library (com.igaworks.core): the advertising-id types the SDK calls.
package com.igaworks.core;

public class AdvertisingIdClient {
	public interface ADIDCallbackListener {
		void onResult(AdInfo adInfo);
	}

	public static class AdInfo {
		private final String id;
		private final boolean limitAdTracking;

		public AdInfo(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() { return id; }
		public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
	}
}
