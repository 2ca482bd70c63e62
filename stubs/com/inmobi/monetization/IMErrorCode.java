// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
