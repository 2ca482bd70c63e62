// Stand-in for the Samsung AdHub SDK (com.sec.android.ad): a plain replacement so the adapter runs; not the real SDK.
package com.sec.android.ad.info;

public final class AdSize {
	public static final AdSize BANNER_320x50 = new AdSize();

	private AdSize() {
	}
}
