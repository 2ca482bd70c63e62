/*
 * Mutable holder for a parsed spot response. Each field starts at its Java default until the
 * parser calls its setter, and every getter hands back the stored reference itself rather than a
 * copy. The result fields, the mediation fields and the per-kind campaign lists are independent,
 * so a response may fill some and leave others unset.
 */
package com.igaworks.displayad.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One spot's parsed server response: the result, the mediation schedule and the campaigns.
 */
public class SpotInfo {
	private boolean result;
	private String resultMessage;
	/**
	 * Stays 0, like result false and resultMessage null, until the parser sets it.
	 */
	private int resultCode;
	/**
	 * The close button text is null until set.
	 */
	private String closeButtonText;
	/**
	 * The two lists and the config map are raw types, so their element types are not checked here
	 * and readers must cast.
	 */
	private ArrayList mediationOrder;
	private ArrayList eCpmNetworks;
	private HashMap adNetworkConfigs;
	/**
	 * Stored as the response gave it; no unit or range is enforced here, and it stays 0 until set.
	 */
	private int mediationRefreshRate;
	/**
	 * Defaults to false until set.
	 */
	private boolean useECpmOption;
	/**
	 * There is one list per ad kind, and each stays null until its setter runs. A spot whose
	 * response had no popup campaigns can therefore return null from getPopUpCampaigns instead of
	 * an empty list.
	 */
	private ArrayList bannerCampaigns;
	private ArrayList interstitialCampaigns;
	private ArrayList popUpCampaigns;
	private ArrayList endingCampaigns;
	private ArrayList nativeCampaigns;
	/**
	 * Stored as a plain string through its setter.
	 */
	private String responseData;

	public void setResult(boolean result) { this.result = result; }
	public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }
	public void setResultCode(int resultCode) { this.resultCode = resultCode; }
	public String getCloseButtonText() { return closeButtonText; }
	public void setCloseButtonText(String closeButtonText) { this.closeButtonText = closeButtonText; }
	public ArrayList getMediationOrder() { return mediationOrder; }
	public void setMediationOrder(ArrayList mediationOrder) { this.mediationOrder = mediationOrder; }
	public ArrayList getECpmNetworks() { return eCpmNetworks; }
	public void setECpmNetworks(ArrayList eCpmNetworks) { this.eCpmNetworks = eCpmNetworks; }
	public HashMap getAdNetworkConfigs() { return adNetworkConfigs; }
	public void setAdNetworkConfigs(HashMap adNetworkConfigs) { this.adNetworkConfigs = adNetworkConfigs; }
	public int getMediationRefreshRate() { return mediationRefreshRate; }
	public void setMediationRefreshRate(int mediationRefreshRate) { this.mediationRefreshRate = mediationRefreshRate; }
	public boolean isUseECpmOption() { return useECpmOption; }
	public void setUseECpmOption(boolean useECpmOption) { this.useECpmOption = useECpmOption; }
	public ArrayList getBannerCampaigns() { return bannerCampaigns; }
	public void setBannerCampaigns(ArrayList bannerCampaigns) { this.bannerCampaigns = bannerCampaigns; }
	public ArrayList getInterstitialCampaigns() { return interstitialCampaigns; }
	public void setInterstitialCampaigns(ArrayList interstitialCampaigns) { this.interstitialCampaigns = interstitialCampaigns; }
	public ArrayList getPopUpCampaigns() { return popUpCampaigns; }
	public void setPopUpCampaigns(ArrayList popUpCampaigns) { this.popUpCampaigns = popUpCampaigns; }
	public ArrayList getEndingCampaigns() { return endingCampaigns; }
	public void setEndingCampaigns(ArrayList endingCampaigns) { this.endingCampaigns = endingCampaigns; }
	public void setNativeCampaigns(ArrayList nativeCampaigns) { this.nativeCampaigns = nativeCampaigns; }
	public void setResponseData(String responseData) { this.responseData = responseData; }
}
