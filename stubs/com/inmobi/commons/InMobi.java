// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {
	private InMobi() {
	}

	public static void initialize(Context context, String appId) {
	}

	public static void setGender(GenderType gender) {
	}

	public static void setAge(int age) {
	}
}
