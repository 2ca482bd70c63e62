/*
 * Mutable record of one campaign: its network, its key and name, where impressions and clicks go,
 * either web HTML or a list of images, and two flags. All strings stay null until set.
 */
package com.igaworks.displayad.model;

import java.util.ArrayList;

/**
 * One campaign of a response's CampaignList (banner, interstitial, popup or ending).
 */
public class AdItem {
	private String adNetworkName;
	private String key;
	private String name;
	private String impressionUrl;
	private String redirectUrl;
	private boolean webContent;
	private String webData;
	/**
	 * The list starts empty, so getImageList never returns null unless setImageList is given null.
	 */
	private ArrayList imageList = new ArrayList();
	/**
	 * Starts false; only setShown changes it here.
	 */
	private boolean shown;
	/**
	 * Starts false, and this class gives it a getter only.
	 */
	private boolean disabled;

	public String getAdNetworkName() { return adNetworkName; }
	public void setAdNetworkName(String adNetworkName) { this.adNetworkName = adNetworkName; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public void setName(String name) { this.name = name; }
	public String getImpressionUrl() { return impressionUrl; }
	public void setImpressionUrl(String impressionUrl) { this.impressionUrl = impressionUrl; }
	public String getRedirectUrl() { return redirectUrl; }
	public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
	public boolean isWebContent() { return webContent; }
	public void setWebContent(boolean webContent) { this.webContent = webContent; }
	public String getWebData() { return webData; }
	public void setWebData(String webData) { this.webData = webData; }
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes show up in this item.
	 */
	public ArrayList getImageList() { return imageList; }
	public void setImageList(ArrayList imageList) { this.imageList = imageList; }
	public boolean isShown() { return shown; }
	public void setShown(boolean shown) { this.shown = shown; }
	public boolean isDisabled() { return disabled; }
}
