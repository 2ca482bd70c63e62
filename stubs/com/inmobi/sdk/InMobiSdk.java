// Stand-in for the InMobi SDK (com.inmobi.sdk / com.inmobi.ads): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
	public enum Gender {
		MALE, FEMALE
	}

	private InMobiSdk() {
	}

	/**
	 * This is empty in the stub, while the real init must run before InMobi ads load.
	 */
	public static void init(Context context, String accountId) {
	}

	public static void setGender(Gender gender) {
	}

	public static void setAge(int age) {
	}
}
