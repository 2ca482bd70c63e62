// Stand-in for the AdMob SDK (com.google.android.gms.ads): a plain replacement so the adapter runs; not the real SDK.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
	private AdRequest() {
	}

	/**
	 * This stub drops every builder setting, while the real AdRequest carries them into the
	 * request.
	 */
	public static class Builder {
		public Builder() {
		}

		public Builder setGender(int gender) {
			return this;
		}

		public Builder setLocation(Location location) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
