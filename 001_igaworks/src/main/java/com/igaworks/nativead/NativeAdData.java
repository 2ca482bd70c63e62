package com.igaworks.nativead;

/**
 * One native campaign of a response's CampaignList; Data is the campaign's own content.
 */
public class NativeAdData {
	private String key;
	private String name;
	private String redirectUrl;
	private String impressionUrl;
	/**
	 * Kept as a raw string; nothing in this class parses it, and no field has a getter.
	 */
	private String data;

	public void setKey(String key) { this.key = key; }
	public void setName(String name) { this.name = name; }
	public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
	public void setImpressionUrl(String impressionUrl) { this.impressionUrl = impressionUrl; }
	public void setData(String data) { this.data = data; }
}
