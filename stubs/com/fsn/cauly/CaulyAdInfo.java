// Stand-in for the Cauly SDK (com.fsn.cauly): a plain replacement so the adapter runs; not the real SDK.
package com.fsn.cauly;

public class CaulyAdInfo {
	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}

	boolean hasAppCode() {
		return appCode != null && !appCode.isEmpty();
	}
}
