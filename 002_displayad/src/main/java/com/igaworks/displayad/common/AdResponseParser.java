/*
 * Turns the ad server's JSON response text into SpotInfo and campaign model objects.
 * parseAdResponse is the main entry point: it reads status fields and the mediation schedule,
 * building per-network account configs through parseNetworkConfig, then passes the same raw text
 * to one campaign parser chosen by spot type. Each campaign parser parses the whole response again
 * on its own and reports failure as null, while the small status helpers fall back to fixed
 * defaults. Every method is static and no state is kept between calls.
 */
package com.igaworks.displayad.common;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.igaworks.displayad.model.AdAccountConfig;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.model.SpotInfo;
import com.igaworks.nativead.NativeAdData;

public class AdResponseParser {

	/**
	 * Null input, unparseable text or a missing Result key all yield false.
	 */
	public static boolean parseResult(String resultData){
		try{
			if(resultData == null) return false;
			JSONObject root = new JSONObject(resultData);
			if( !root.has("Result")) return false;

			return root.getBoolean("Result");
			
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Gives an empty string, never null, for null input, a missing ResCloseButton or a parse
	 * failure.
	 */
	public static String parseCloseButtonText(String resultData) {
		try {
			if(resultData == null) return "";
			JSONObject root = new JSONObject(resultData);
			if( !root.has("ResCloseButton") ) return "";

			return root.getString("ResCloseButton");
		} catch (Exception e) {
			
		}
		return "";
	}
	
	/**
	 * Null input, unparseable text and a missing ResultCode all give 200, so these cases read the
	 * same as a real 200.
	 */
	public static int parseResultCode( String resultData ){
		try{
			if(resultData == null) return 200;
			JSONObject root = new JSONObject(resultData);
			if( !root.has("ResultCode")) return 200;

			return root.getInt("ResultCode");
			
		}catch(Exception e){
			return 200;
		}
	}
	
	/**
	 * Returns null only for null input; any other call returns a SpotInfo that carries the raw
	 * text as its response data, including the error SpotInfo built in the catch.
	 */
	public static SpotInfo parseAdResponse(String resultData, String spotType,boolean isMediationFail){
		if(resultData == null)return null;
		
		SpotInfo spotInfo = null;
		try{
			JSONObject root = new JSONObject(resultData);
			
			spotInfo = new SpotInfo();
			
			// With isMediationFail set, the status, close-button and mediation fields stay at
			// SpotInfo's defaults and only the campaign list is read.
			if( !isMediationFail ) {
				if(root.has("Result"))
					spotInfo.setResult(root.getBoolean("Result"));
				if(root.has("ResultMsg"))
					spotInfo.setResultMessage(root.getString("ResultMsg"));
				if(root.has("ResultCode"))
					spotInfo.setResultCode(root.getInt("ResultCode"));
				if( root.has("ResCloseButton"))
					spotInfo.setCloseButtonText(root.getString("ResCloseButton"));
				
				// A missing Mediation and an explicit JSON null both skip the schedule, the
				// refresh rate and the eCPM option.
				if(root.has("Mediation") && !root.isNull("Mediation")){

					// The mediation value is read as text and then parsed as its own object.
					JSONObject jsonMediation = new JSONObject(root.getString("Mediation"));

					if(jsonMediation.has("MediationSchedule") && !jsonMediation.isNull("MediationSchedule")){

						String mediationSchedules = jsonMediation.getString("MediationSchedule");

						// An empty schedule string is skipped; otherwise the array is parsed
						// separately from its text.
						if(mediationSchedules != null && mediationSchedules.length() > 0){

							JSONArray schedules = new JSONArray(mediationSchedules);
							ArrayList<String> mediationOrder = new ArrayList<String>();
							ArrayList<String> eCpmNetworks = new ArrayList<String>();
							HashMap<String,AdAccountConfig> adNetworkConfig = new HashMap<String,AdAccountConfig>();

							// Entries are handled in array order, and that order becomes the
							// mediation order; an entry that is not an object throws and sends the
							// whole call to the catch.
							for(int i = 0; i < schedules.length(); i++){

								JSONObject schedule = schedules.getJSONObject(i);
								String adNetwork = "";
								String adNetworkConfigKey = "";
								// Entries without IntegrationTypeCode count as type 1; only type 2
								// puts a network on the eCPM list, under its name as sent.
								int integrationTypeCode = 1;

								if(schedule.has("AdNetworkName"))
									adNetwork = schedule.getString("AdNetworkName");

								if(schedule.has("IntegrationTypeCode")){
								integrationTypeCode = schedule.getInt("IntegrationTypeCode");
								if(integrationTypeCode == 2){
									eCpmNetworks.add(adNetwork);
								}
							}
								if(schedule.has("IntegrationKey")){
									adNetworkConfigKey = schedule.getString("IntegrationKey");
									// The config map is keyed on the network name, so a repeated
									// name keeps the last valid config while the order list keeps
									// every copy. Example: AdNetworkName FAN, IntegrationTypeCode
									// 2 and IntegrationKey {"PlacementId":"p1"} put FAN on the
									// eCPM list but FACEBOOK_AD in both the config map and the
									// order list; without a valid config the name stays FAN in the
									// order.
									AdAccountConfig config = parseNetworkConfig(adNetwork, adNetworkConfigKey);
									if(config != null){
										// Facebook Audience Network is registered under FACEBOOK_AD
										if(adNetwork.equals("FAN")){
											
											adNetwork="FACEBOOK_AD";
										}
										adNetworkConfig.put(adNetwork, config);
									}
								}
								
								// Entries with an empty or missing name are left out of the order
								// list, although with type 2 they still add an empty name to the
								// eCPM list.
								if(adNetwork != null && adNetwork.length() > 0){

									mediationOrder.add(adNetwork);

								}

							}

							// Each list or map is set only when non-empty, so for an empty
							// schedule SpotInfo keeps whatever value it already holds.
							if(mediationOrder != null && mediationOrder.size() > 0)
								spotInfo.setMediationOrder(mediationOrder);
							if(eCpmNetworks != null && eCpmNetworks.size() > 0)
								spotInfo.setECpmNetworks(eCpmNetworks);
							if(adNetworkConfig != null && adNetworkConfig.size() > 0)
								spotInfo.setAdNetworkConfigs(adNetworkConfig);
						}
					}


					// This is reached even without a MediationSchedule; the refresh rate is always
					// written, as 0 when absent.
					int refreshRate = 0;
					if(jsonMediation.has("MediationRefreshRate"))
						refreshRate = jsonMediation.getInt("MediationRefreshRate");

					spotInfo.setMediationRefreshRate(refreshRate);
					
					if(jsonMediation.has("UseECPMOption")) {
						boolean isUseECPMOption = jsonMediation.getBoolean("UseECPMOption");
						spotInfo.setUseECpmOption(isUseECPMOption);
					}
				}
			}
			
			// Campaigns are read only when CampaignList is present and not JSON null. Each
			// sub-parser parses the full response text again and returns null on its own failures
			// instead of throwing, so a bad campaign list leaves the status fields as sent.
			if(root.has("CampaignList") && !root.isNull("CampaignList")){

				// The spot type must equal one of five exact, case-sensitive strings; any other
				// value stores no campaigns, and a null spot type throws into the catch.
				if( spotType.equals("Banner") )
					spotInfo.setBannerCampaigns(parseBannerCampaigns(resultData));
				else if( spotType.equals("Interstitial"))
					spotInfo.setInterstitialCampaigns(parseInterstitialCampaigns(resultData));
				else if( spotType.equals("PopUp"))
					spotInfo.setPopUpCampaigns(parsePopUpCampaigns(resultData));
				else if( spotType.equals("Ending"))
					spotInfo.setEndingCampaigns(parseEndingCampaigns(resultData));
				else if( spotType.equals("Native"))
					spotInfo.setNativeCampaigns(parseNativeCampaigns(resultData));

			}

			
		}catch(Exception exc){
			exc.printStackTrace();
			// A fresh SpotInfo replaces the partly filled one, so fields parsed before the failure
			// are dropped; result code -1 marks the parse failure.
			spotInfo = new SpotInfo();
			spotInfo.setResult(false);
			spotInfo.setResultMessage("result parse error");
			spotInfo.setResultCode(-1);
			spotInfo.setMediationOrder(null);
			spotInfo.setResponseData(resultData);
			
			return spotInfo;
		}
		
		spotInfo.setResponseData(resultData);
		
		return spotInfo;
	}
	
	/**
	 * Returns one AdItem per campaign in server order, or null when Result is explicitly false,
	 * CampaignList is missing or JSON null, the array is empty, or any step throws; a single
	 * malformed entry loses the whole list.
	 */
	private static ArrayList<AdItem> parseBannerCampaigns(String resultData){
		if(resultData == null)return null;
		
		AdItem item = null;
		
		try{
			
			JSONObject root = new JSONObject(resultData);
			ArrayList<AdItem> campaignList = new ArrayList<AdItem>();
			
			// A missing Result counts as success here.
			if(root.has("Result") && !root.getBoolean("Result"))
				return null;
			
			if(root.has("CampaignList") && !root.isNull("CampaignList")){
				String originalCampaignList = root.getString("CampaignList");
				JSONArray campaignArray = new JSONArray(originalCampaignList);
				
				if(campaignArray == null || campaignArray.length() <= 0)
					return null;
				
				for (int i = 0 ; i < campaignArray.length() ; i++) {
					
					JSONObject campaignJson = campaignArray.getJSONObject(i);
					item = new AdItem();
					
					if (campaignJson.has("AdNetworkName")) 
						item.setAdNetworkName(campaignJson.getString("AdNetworkName"));
					
					// Each image object becomes one AdCreative; an ImageURL, Height or Width
					// missing from it stays at AdCreative's default, and an image entry that is
					// not an object throws.
					if (campaignJson.has("ImageList")&& !campaignJson.isNull("ImageList")) {
						
						String strImageList = campaignJson.getString("ImageList");
						JSONArray imageArray = new JSONArray(strImageList);
						ArrayList<AdCreative> creativeList = new ArrayList<AdCreative>();
						
						for (int j = 0; j < imageArray.length(); j++) {
							
							AdCreative creative = new AdCreative();
							
							if(imageArray.getJSONObject(j).has("ImageURL"))
								creative.setImageUrl(imageArray.getJSONObject(j).getString("ImageURL"));
							if(imageArray.getJSONObject(j).has("Height"))
								creative.setHeight(imageArray.getJSONObject(j).getInt("Height"));
							if(imageArray.getJSONObject(j).has("Width"))
								creative.setWidth(imageArray.getJSONObject(j).getInt("Width"));
	
							creativeList.add(creative);
						}
						
						item.setImageList(creativeList);
					}
					
					// ImpressionURL and RedirectURL are skipped when JSON null, while
					// IsWebContent, Key, Name and WebData are checked for presence only.
					if (campaignJson.has("ImpressionURL") && !campaignJson.isNull("ImpressionURL")){
						item.setImpressionUrl(campaignJson.getString("ImpressionURL"));
					}
						
					if (campaignJson.has("IsWebContent"))
						item.setWebContent(campaignJson.getBoolean("IsWebContent"));
					if (campaignJson.has("Key"))
						item.setKey(campaignJson.getString("Key"));
					if (campaignJson.has("Name"))
						item.setName(campaignJson.getString("Name"));
					if (campaignJson.has("RedirectURL") && !campaignJson.isNull("RedirectURL")){
						item.setRedirectUrl(campaignJson.getString("RedirectURL"));
					}
					if (campaignJson.has("WebData"))
						item.setWebData(campaignJson.getString("WebData"));
	
					// A new AdItem is built for each entry, so items never share fields.
					campaignList.add(item);
					
				}
			}else
				return null;
			
			return campaignList;
		}catch(Exception exc){
			exc.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same rules as parseBannerCampaigns, but builds AdItem entries.
	 */
	private static ArrayList<AdItem> parseInterstitialCampaigns(String resultData){
		if(resultData == null)return null;
		
		AdItem item = null;
		
		try{
			
			JSONObject root = new JSONObject(resultData);
			// The list is created before the Result check but is returned only after at least one
			// campaign has been read.
			ArrayList<AdItem> campaignList = new ArrayList<AdItem>();
			
			if(root.has("Result") && !root.getBoolean("Result"))
				return null;
			
			if(root.has("CampaignList") && !root.isNull("CampaignList")){
				String originalCampaignList = root.getString("CampaignList");
				JSONArray campaignArray = new JSONArray(originalCampaignList);
				
				// An empty array gives null, not an empty list, unlike parseNativeCampaigns.
				if(campaignArray == null || campaignArray.length() <= 0)
					return null;
				
				for (int i = 0 ; i < campaignArray.length() ; i++) {
					
					JSONObject campaignJson = campaignArray.getJSONObject(i);
					item = new AdItem();
					
					if (campaignJson.has("AdNetworkName")) 
						item.setAdNetworkName(campaignJson.getString("AdNetworkName"));
					
					if (campaignJson.has("ImageList") && !campaignJson.isNull("ImageList")) {
						
						String strImageList = campaignJson.getString("ImageList");
						JSONArray imageArray = new JSONArray(strImageList);
						ArrayList<AdCreative> creativeList = new ArrayList<AdCreative>();
						
						for (int j = 0; j < imageArray.length(); j++) {
							
							AdCreative creative = new AdCreative();
							
							if(imageArray.getJSONObject(j).has("ImageURL"))
								creative.setImageUrl(imageArray.getJSONObject(j).getString("ImageURL"));
							if(imageArray.getJSONObject(j).has("Height"))
								creative.setHeight(imageArray.getJSONObject(j).getInt("Height"));
							if(imageArray.getJSONObject(j).has("Width"))
								creative.setWidth(imageArray.getJSONObject(j).getInt("Width"));
	
							creativeList.add(creative);
						}
						
						item.setImageList(creativeList);
					}
					
					if (campaignJson.has("ImpressionURL") && !campaignJson.isNull("ImpressionURL")){
						item.setImpressionUrl(campaignJson.getString("ImpressionURL"));
					}
						
					if (campaignJson.has("IsWebContent"))
						item.setWebContent(campaignJson.getBoolean("IsWebContent"));
					if (campaignJson.has("Key"))
						item.setKey(campaignJson.getString("Key"));
					if (campaignJson.has("Name"))
						item.setName(campaignJson.getString("Name"));
					if (campaignJson.has("RedirectURL") && !campaignJson.isNull("RedirectURL")){
						item.setRedirectUrl(campaignJson.getString("RedirectURL"));
					}
					if (campaignJson.has("WebData"))
						item.setWebData(campaignJson.getString("WebData"));
	
					campaignList.add(item);
					
				}
			}else
				return null;
			
			return campaignList;
		}catch(Exception exc){
			// Errors are printed and turned into null, so parseAdResponse stores null interstitial
			// campaigns instead of failing.
			exc.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same rules as parseBannerCampaigns, but builds AdItem entries.
	 */
	private static ArrayList<AdItem> parsePopUpCampaigns(String resultData){
		if(resultData == null)return null;
		
		AdItem item = null;
		
		try{
			
			JSONObject root = new JSONObject(resultData);
			ArrayList<AdItem> campaignList = new ArrayList<AdItem>();
			
			// A false Result returns null even when CampaignList holds entries.
			if(root.has("Result") && !root.getBoolean("Result"))
				return null;
			
			if(root.has("CampaignList") && !root.isNull("CampaignList")){
				String originalCampaignList = root.getString("CampaignList");
				JSONArray campaignArray = new JSONArray(originalCampaignList);
				
				if(campaignArray == null || campaignArray.length() <= 0)
					return null;
				
				for (int i = 0 ; i < campaignArray.length() ; i++) {
					
					JSONObject campaignJson = campaignArray.getJSONObject(i);
					item = new AdItem();
					
					if (campaignJson.has("AdNetworkName")) 
						item.setAdNetworkName(campaignJson.getString("AdNetworkName"));
					
					// A JSON null ImageList leaves the item's image list unset rather than empty.
					if (campaignJson.has("ImageList") && !campaignJson.isNull("ImageList")) {
						
						String strImageList = campaignJson.getString("ImageList");
						JSONArray imageArray = new JSONArray(strImageList);
						ArrayList<AdCreative> creativeList = new ArrayList<AdCreative>();
						
						for (int j = 0; j < imageArray.length(); j++) {
							
							AdCreative creative = new AdCreative();
							
							if(imageArray.getJSONObject(j).has("ImageURL"))
								creative.setImageUrl(imageArray.getJSONObject(j).getString("ImageURL"));
							if(imageArray.getJSONObject(j).has("Height"))
								creative.setHeight(imageArray.getJSONObject(j).getInt("Height"));
							if(imageArray.getJSONObject(j).has("Width"))
								creative.setWidth(imageArray.getJSONObject(j).getInt("Width"));
	
							creativeList.add(creative);
						}
						
						item.setImageList(creativeList);
					}
					
					if (campaignJson.has("ImpressionURL") && !campaignJson.isNull("ImpressionURL")){
						item.setImpressionUrl(campaignJson.getString("ImpressionURL"));
					}
						
					if (campaignJson.has("IsWebContent"))
						item.setWebContent(campaignJson.getBoolean("IsWebContent"));
					if (campaignJson.has("Key"))
						item.setKey(campaignJson.getString("Key"));
					if (campaignJson.has("Name"))
						item.setName(campaignJson.getString("Name"));
					if (campaignJson.has("RedirectURL") && !campaignJson.isNull("RedirectURL")){
						item.setRedirectUrl(campaignJson.getString("RedirectURL"));
					}
					if (campaignJson.has("WebData"))
						item.setWebData(campaignJson.getString("WebData"));
	
					campaignList.add(item);
					
				}
			}else
				return null;
			
			return campaignList;
		}catch(Exception exc){
			// A failure here leaves the popup campaigns null in the SpotInfo.
			exc.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same rules as parseBannerCampaigns, but builds AdItem entries.
	 */
	private static ArrayList<AdItem> parseEndingCampaigns(String resultData){
		if(resultData == null)return null;
		
		AdItem item = null;
		
		try{
			
			JSONObject root = new JSONObject(resultData);
			ArrayList<AdItem> campaignList = new ArrayList<AdItem>();
			
			if(root.has("Result") && !root.getBoolean("Result"))
				return null;
			
			// A missing or JSON null CampaignList returns null here; parseAdResponse calls this
			// only when the list is present.
			if(root.has("CampaignList") && !root.isNull("CampaignList")){
				String originalCampaignList = root.getString("CampaignList");
				JSONArray campaignArray = new JSONArray(originalCampaignList);
				
				if(campaignArray == null || campaignArray.length() <= 0)
					return null;
				
				for (int i = 0 ; i < campaignArray.length() ; i++) {
					
					JSONObject campaignJson = campaignArray.getJSONObject(i);
					item = new AdItem();
					
					if (campaignJson.has("AdNetworkName")) 
						item.setAdNetworkName(campaignJson.getString("AdNetworkName"));
					
					if (campaignJson.has("ImageList") && !campaignJson.isNull("ImageList")) {
						
						String strImageList = campaignJson.getString("ImageList");
						JSONArray imageArray = new JSONArray(strImageList);
						ArrayList<AdCreative> creativeList = new ArrayList<AdCreative>();
						
						for (int j = 0; j < imageArray.length(); j++) {
							
							AdCreative creative = new AdCreative();
							
							if(imageArray.getJSONObject(j).has("ImageURL"))
								creative.setImageUrl(imageArray.getJSONObject(j).getString("ImageURL"));
							if(imageArray.getJSONObject(j).has("Height"))
								creative.setHeight(imageArray.getJSONObject(j).getInt("Height"));
							if(imageArray.getJSONObject(j).has("Width"))
								creative.setWidth(imageArray.getJSONObject(j).getInt("Width"));
	
							creativeList.add(creative);
						}
						
						item.setImageList(creativeList);
					}
					
					if (campaignJson.has("ImpressionURL") && !campaignJson.isNull("ImpressionURL")){
						item.setImpressionUrl(campaignJson.getString("ImpressionURL"));
					}
						
					if (campaignJson.has("IsWebContent"))
						item.setWebContent(campaignJson.getBoolean("IsWebContent"));
					if (campaignJson.has("Key"))
						item.setKey(campaignJson.getString("Key"));
					if (campaignJson.has("Name"))
						item.setName(campaignJson.getString("Name"));
					if (campaignJson.has("RedirectURL") && !campaignJson.isNull("RedirectURL")){
						item.setRedirectUrl(campaignJson.getString("RedirectURL"));
					}
					if (campaignJson.has("WebData"))
						item.setWebData(campaignJson.getString("WebData"));
	
					// Items are appended in the same order as the array.
					campaignList.add(item);
					
				}
			}else
				return null;
			
			return campaignList;
		}catch(Exception exc){
			// Failures are printed and reported as null.
			exc.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Unlike the other campaign parsers, this one is public and requires Result to be present and
	 * true. It returns an empty list for an empty CampaignList array and discards any error
	 * without printing it.
	 */
	public static ArrayList<NativeAdData> parseNativeCampaigns(String resultData){

		if(resultData == null) return null;

		NativeAdData item = null;
		try{

			JSONObject root = new JSONObject(resultData);
			ArrayList<NativeAdData> campaignList = new ArrayList<NativeAdData>();
			boolean isSucceeded = false;
			if(root.has("Result"))
				isSucceeded = root.getBoolean("Result");

			if(!isSucceeded) return null;

			// Only presence is checked here; the CampaignList text must then parse as an array, or
			// the call returns null.
			if(!root.has("CampaignList")) return null;

			String campaigns = root.getString("CampaignList");

			JSONArray campaignArray = new JSONArray(campaigns);
			if(campaignArray != null){

				for(int index = 0 ; index < campaignArray.length() ; index++){

					JSONObject campaignJson = campaignArray.getJSONObject(index);
					// Only Key, Name, RedirectURL, ImpressionURL and Data are read, each checked
					// for presence only, with no JSON-null check.
					item = new NativeAdData();

					if(campaignJson.has("Key"))
						item.setKey(campaignJson.getString("Key"));
					if(campaignJson.has("Name"))
						item.setName(campaignJson.getString("Name"));
					if(campaignJson.has("RedirectURL"))
						item.setRedirectUrl(campaignJson.getString("RedirectURL"));
					if(campaignJson.has("ImpressionURL"))
						item.setImpressionUrl(campaignJson.getString("ImpressionURL"));
					if(campaignJson.has("Data"))
						item.setData(campaignJson.getString("Data"));

					campaignList.add(item);
				}
			}else return null;


			return campaignList;

		}catch (Exception exc){

		}
		// Reached only from the catch, whose exception is dropped.
		return null;

	}
	
	/**
	 * Maps a network's integration JSON to an AdAccountConfig. It returns null for keys of four
	 * characters or fewer, for keys that fail to parse and for network and field pairs not listed.
	 */
	private static AdAccountConfig parseNetworkConfig(String adNetwork , String adNetworkConfigKey){
		AdAccountConfig account = null;
		try{
			// A null or short key skips all parsing and leaves the result null.
			if(adNetworkConfigKey != null && adNetworkConfigKey.length() > 4){
				account = new AdAccountConfig();
				account.setAdNetworkName(adNetwork);
				
				// The key is itself JSON text; if it does not parse, the catch prints the error
				// and returns null.
				JSONObject configJson = new JSONObject(adNetworkConfigKey);
				
				// Branches are tried in order and the first whose field and network name both
				// match wins; for most networks a missing expected field falls through to the
				// final else and yields null. Example: network Cauly with {"app_id":"x"} gets
				// null, while {"app_code":"x"} gets integration id x.
				if(configJson.has("client_Id") 
						&& adNetwork.equals("Adam") )
					
					account.setIntegrationId(configJson.getString("client_Id"));
				
				else if( configJson.has("inventory_Id")
						&& adNetwork.equals("AdHub"))
					
					account.setIntegrationId(configJson.getString("inventory_Id"));
				
				else if(configJson.has("adUnitID")
						&& adNetwork.equals("AdMob"))
					
					account.setIntegrationId(configJson.getString("adUnitID"));
				
				else if(configJson.has("channelID")
						&& adNetwork.equals("AdPost"))
					
					account.setIntegrationId(configJson.getString("channelID"));
				
				else if(configJson.has("app_code")
						&& adNetwork.equals("Cauly"))
					
					account.setIntegrationId(configJson.getString("app_code"));
				
				else if(configJson.has("AccountID")
						&& adNetwork.equals("InMobi")){
					
					account.setIntegrationId(configJson.getString("AccountID"));
					// PlacementID is optional; without it the config holds only AccountID as its
					// integration id.
					if(configJson.has("PlacementID"))
						account.setPlacementId(configJson.getString("PlacementID"));
				}
				else if(configJson.has("APID")
						&& adNetwork.equals("MMedia"))
					
					account.setIntegrationId(configJson.getString("APID"));
				
				else if(configJson.has("client_Id")
						&& adNetwork.equals("TAd"))
					
					account.setIntegrationId(configJson.getString("client_Id"));
				
				else if(configJson.has("app_token")
						&& adNetwork.equals("AppLift"))
					
					account.setIntegrationId(configJson.getString("app_token"));
				
				else if(adNetwork.equals("Nend")){
					// This branch and the iMobile one match on the name alone, so a key with none
					// of their fields still returns a config that holds only the network name.
					if(configJson.has("spotID"))
						account.setIntegrationId(configJson.getString("spotID"));
					
					if(configJson.has("apiKey"))
						account.setApiKey(configJson.getString("apiKey"));
				}else if(adNetwork.equals("iMobile")){
					// Spot, media and publisher ids are each optional and are set independently.
					if(configJson.has("spotId"))
						account.setIntegrationId(configJson.getString("spotId"));
					if(configJson.has("mediaId"))
						account.setMediaId(configJson.getString("mediaId"));
					if(configJson.has("publisherId"))
						account.setPublisherId(configJson.getString("publisherId"));
				}else if(configJson.has("appID")
						&& adNetwork.equals("MezzoMedia")){
					account.setIntegrationId(configJson.getString("appID"));
				}else if(configJson.has("PlacementId")
						&& (adNetwork.equals("FACEBOOK_AD")
						|| adNetwork.equals("FAN")
						|| adNetwork.equals("FAN_Native"))){
					// Three names share the PlacementId field; the caller passes FAN here before
					// renaming it, so that spelling must match too.
					account.setIntegrationId(configJson.getString("PlacementId"));
				}
				else 
					account = null;
			}
		}catch(Exception e){
			// Any parse or read error discards a partly built account.
			e.printStackTrace();
			account = null;
		}
		
		return account;
	}
}
