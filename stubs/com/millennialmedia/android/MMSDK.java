// Stand-in for the Millennial Media SDK (com.millennialmedia.android): a plain replacement so the adapter runs; not the real SDK.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {
	private MMSDK() {
	}

	public static void initialize(Context context) {
	}

	public static void setLogLevel(int level) {
	}

	public static int getDefaultAdId() {
		return 1897;
	}
}
