// Stand-in for the older InMobi SDK (com.inmobi.commons / com.inmobi.monetization): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.monetization;

/** The older API's banner; the adapter only names it in its listener callbacks. */
public class IMBanner {
}
