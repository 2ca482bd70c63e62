// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.commons;

public enum GenderType {
	UNKNOWN, MALE, FEMALE
}
