// Stand-in for the Naver AdPost SDK (com.nbpcorp.mobilead.sdk): a plain replacement so the adapter runs; not the real SDK.
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {
	void onReceive(int result);
}
