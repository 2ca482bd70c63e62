/*
 * Plain holder for one network's keys, filled setter by setter; any key that is never set stays
 * null.
 */
package com.igaworks.displayad.model;

/**
 * One mediated network's IntegrationKey values for a spot.
 */
public class AdAccountConfig {
	/**
	 * The network name can be set here but has no getter in this class.
	 */
	private String adNetworkName;
	private String integrationId;
	private String placementId;
	private String apiKey;
	private String mediaId;
	private String publisherId;

	public void setAdNetworkName(String adNetworkName) { this.adNetworkName = adNetworkName; }
	/**
	 * Each getter returns exactly what was set, or null before its setter runs, so callers must
	 * handle a missing key.
	 */
	public String getIntegrationId() { return integrationId; }
	public void setIntegrationId(String integrationId) { this.integrationId = integrationId; }
	public String getPlacementId() { return placementId; }
	public void setPlacementId(String placementId) { this.placementId = placementId; }
	public String getApiKey() { return apiKey; }
	public void setApiKey(String apiKey) { this.apiKey = apiKey; }
	public String getMediaId() { return mediaId; }
	public void setMediaId(String mediaId) { this.mediaId = mediaId; }
	public String getPublisherId() { return publisherId; }
	public void setPublisherId(String publisherId) { this.publisherId = publisherId; }
}
