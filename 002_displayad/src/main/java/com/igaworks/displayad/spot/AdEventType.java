/*
 * Tracking event kinds; BannerAdController sends each ordinal as trackingTypeCode, e.g. CLICK as
 * 3.
 */
package com.igaworks.displayad.spot;

public enum AdEventType 
{
	NONE, 
	REQEUST, 
	IMPRESSION, 
	CLICK, 
	IMPRESSION_FAIL;
}
