/*
 * Fetches, holds and shows the portrait and landscape ending ads for a spot. requestAd asks the
 * network controller for both orientations, and the responses come back through
 * onNetResponseListener, which parses each list, sets its ready flag and preloads images. show
 * picks the list for the current orientation and opens a pager dialog wired to the listener
 * classes. When no ads are ready it reports failure, can show a fallback quit dialog, and sends a
 * tracking event. close and notifyCancel turn button presses into event-listener callbacks, and
 * close finishes the activity when no event listener is set.
 */
package com.igaworks.displayad.spot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.igaworks.displayad.activity.AdPagerDialog;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.common.AdDialogText;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DisplayScale;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.net.NetController;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;

public class EndingAdManager implements NetResponseListener {
	/**
	 * Package-visible so SdkInitWaiter can log under the same tag.
	 */
	String logTag = "EndingSpot";
	private Context context = null;
	/**
	 * Parsed ending campaigns from the type 4 response; replaced on each non-empty response and
	 * emptied by reset.
	 */
	private ArrayList portraitAds = null;
	private ArrayList landscapeAds = null;
	private AdRequestBuilder requestBuilder;
	/**
	 * Set true once a non-empty list is parsed and false when parsing yields nothing or throws;
	 * reset leaves them unchanged.
	 */
	private boolean portraitReady = false;
	private boolean landscapeReady = false;
	
	/**
	 * Cleared by resetState; while it is false, show always takes the failure path.
	 */
	private boolean requested;
	private NetController eventSender;
	private AdDialogText adText;
	/**
	 * The ad pager currently shown; the retry listeners dismiss it directly, and close dismisses
	 * and clears it.
	 */
	Dialog dialog;
	private IEndingAdEventCallbackListener eventListener;
	private IEndingAdResultCallbackListener resultListener;
	
	/**
	 * Sets only requested; context, request builder and event sender stay unset.
	 */
	public EndingAdManager(){
		resetState();
	}
	public EndingAdManager(Context context) {
		this.context = context;
		resetState();
		// The shared request builder is used later by reportEvent to build the tracking URL.
		requestBuilder = SpotManager.getInstanceAndStart(context, false).getRequestBuilder();
		this.eventSender = new NetController(this.context);

		// Image loading is initialized here so that loadPortraitAds and loadLandscapeAds can
		// preload creatives.
		ImageLoader.init(context);
		adText  = AdDialogText.getInstance(context);
	}
	
//----------------------------------------------------------------------------------------------------------------------------	
	private void resetState() {
		this.requested = false;
	}
//----------------------------------------------------------------------------------------------------------------------------	
	public void setContext(Context context) {
		this.context = context;
	}
//----------------------------------------------------------------------------------------------------------------------------	
	public void reset() {
		// The ready flags keep their values, so after a new requestAd show can see a ready flag
		// with an empty list, which its size check sends to the failure path.
		clearAds();
		resetState();
	}
//----------------------------------------------------------------------------------------------------------------------------	
	private void clearAds(){
		if(this.portraitAds != null)
			this.portraitAds.clear();
		
		if(this.landscapeAds != null)
			this.landscapeAds.clear();
	}
//----------------------------------------------------------------------------------------------------------------------------	
	public void requestAd(final String spotId) {

		// Any exception, including the Activity cast failing for a non-Activity context, is
		// dropped and no request is made.
		try 
		{
			// Until the ad id is ready, a background SdkInitWaiter calls this method again, so
			// this call returns without requesting anything.
			if(!SpotManager.getInstance().isAdIdReady()) {
				SdkInitWaiter spotMgrWaiter = new SdkInitWaiter(this, spotId);
				Thread t = new Thread(spotMgrWaiter);
				t.start();
			}
			else {
				// Set before the requests return, so show still also needs the matching ready
				// flag.
				this.requested = true;

				// request type 4 is the portrait ending ad, 5 the landscape one; the current orientation goes first
				if(isLandscape((Activity)context)) {
					eventSender.requestCampaign(5, "", spotId, this);
					eventSender.requestCampaign(4, "", spotId, this);
				}else {
					eventSender.requestCampaign(4, "", spotId, this);
					eventSender.requestCampaign(5, "", spotId, this);
				}
			}
				
		} 
		catch (Exception e) { }
	}
//----------------------------------------------------------------------------------------------------------------------------	
	public void show(Context context, String spotId, boolean noFallback) {
		try {
			this.setContext(context);

			int dialogTheme;
            int themeResourceId;
            dialogTheme = getDialogTheme(context);
            // getDialogTheme picks the fullscreen variant when the activity window is fullscreen;
            // zero would fall back to the plain translucent theme.
            themeResourceId = ( dialogTheme != 0 ? dialogTheme : android.R.style.Theme_Translucent_NoTitleBar );
            
            // Orientation is read at show time; a landscape device with only portrait ads loaded
            // takes the failure path.
            if(isLandscape((Activity)context)) {
				if(requested && isLandscapeReady()) {
					if(landscapeAds != null && landscapeAds.size() > 0) {

						dialog = new AdPagerDialog(context, themeResourceId, landscapeAds, new EndingCloseListener(this), new EndingRetryListener(this, spotId));
	
						dialog.show();
						// Dismiss and cancel listeners are attached after show; cancel reports a
						// cancel and requests the ads again.
						dialog.setOnDismissListener(new EndingDismissListener(this));
						dialog.setOnCancelListener(new EndingCancelListener(this, spotId));
						
						if(resultListener != null) resultListener.OnEndingAdShowed();
					}else{
						// Failure path, repeated in each branch: notify the result listener,
						// optionally offer the fallback quit dialog, then send a tracking event.
						if(resultListener != null) resultListener.OnEndingAdFailedToShow();

						// With noFallback true the quit dialog is skipped and exiting is left to
						// the caller.
						if(!noFallback) {
			            	showFallbackDialog(context, spotId);
			            }

						reportEvent(spotId);
					}
					
				}else{
					if(resultListener != null) resultListener.OnEndingAdFailedToShow();

					if(!noFallback) {
		            	showFallbackDialog(context, spotId);
		            }

					reportEvent(spotId);
				}
				
			}else {
				if(requested && isPortraitReady()) {
					if(portraitAds != null && portraitAds.size() > 0) {

						dialog = new AdPagerDialog(context, themeResourceId, portraitAds, new PortraitCloseListener(this), new PortraitRetryListener(this, spotId));
						dialog.show();
						dialog.setOnDismissListener(new PortraitDismissListener(this));
						dialog.setOnCancelListener(new PortraitCancelListener(this, spotId));
						
						if(resultListener != null) resultListener.OnEndingAdShowed();
					}else{
						if(resultListener != null) resultListener.OnEndingAdFailedToShow();

						if(!noFallback) {
			            	showFallbackDialog(context, spotId);
			            }

						reportEvent(spotId);
					}
				}else {
					if(resultListener != null) resultListener.OnEndingAdFailedToShow();

					if(!noFallback) {
		            	showFallbackDialog(context, spotId);
		            }

					reportEvent(spotId);
				}
			}
		} catch (Exception e) { 
			// Any exception above, including a non-Activity context, also ends in the failure
			// path.
			e.printStackTrace();

			if(resultListener != null) resultListener.OnEndingAdFailedToShow();

			if(!noFallback) {
            	showFallbackDialog(context, spotId);
            }

			reportEvent(spotId);
		}
	}
//----------------------------------------------------------------------------------------------------------------------------
	private boolean isPortraitReady() {
		return portraitReady;
	}
//----------------------------------------------------------------------------------------------------------------------------	
	private boolean isLandscapeReady() {
		return landscapeReady;
	}
//----------------------------------------------------------------------------------------------------------------------------
    private void showFallbackDialog(Context context, final String spotId){
         try {
        	 if(adText == null) adText = AdDialogText.getInstance(context);
        	 else adText.loadLocalizedStrings();
        	 
        	 // Uses the app's label as the dialog title.
        	 String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        	 
             android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
             builder.setMessage(adText.quitMessage);
             builder.setTitle(appName);
             builder.setCancelable(false);
             builder.setPositiveButton(adText.positiveButtonText,  new DialogCloseListener(this));
             builder.setNegativeButton(adText.negativeButtonText,  new DialogRetryListener(this, spotId));
             
             AlertDialog alert = builder.create();
             alert.show();
             
         }catch(Exception e) {
             // If the dialog cannot be built or shown, close runs directly so the user still
             // exits.
             close();
         }
    }
//----------------------------------------------------------------------------------------------------------------------------     
     private void reportEvent(String spotId) {
    	 try{
     		// The event is the spot's ad request URL, Base64 encoded before sending; any failure
     		// is ignored.
     		String eventUrl = requestBuilder.buildAdUrl(context, "", spotId, false);

     		eventUrl = IgawBase64.encodeString(eventUrl);
    		
    		// request type 9 sends the log event
    		this.eventSender.sendTracking(9, eventUrl, this);
    	 }catch(Exception e) {}
     }    
//----------------------------------------------------------------------------------------------------------------------------
    public void close() {
		try{
			if (dialog != null)
			{
			
				// The reference is cleared only when the dialog was showing; a dialog already
				// dismissed stays referenced.
				if (dialog.isShowing() == true)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
		}catch(Exception e){}
		
		// With an event listener, close reports true and leaves finishing to it; otherwise the
		// context, which must be an Activity, is finished.
		if(eventListener != null) {	eventListener.OnBtnClickListener(true);	}
		else{
			Activity act = (Activity)context;
			if(act != null) act.finish();
		}
    }
//----------------------------------------------------------------------------------------------------------------------------
	public void notifyCancel() {
		// Reports false to the event listener; unlike close it never finishes the activity.
		if(eventListener != null) {
			eventListener.OnBtnClickListener(false);
		}
	}
//----------------------------------------------------------------------------------------------------------------------------
	public void setEventListener(IEndingAdEventCallbackListener eventListener) {
		this.eventListener = eventListener;
	}
	
//----------------------------------------------------------------------------------------------------------------------------
	public void setResultListener(IEndingAdResultCallbackListener resultListener) {
		this.resultListener = resultListener;
	}
//----------------------------------------------------------------------------------------------------------------------------
	private void loadPortraitAds(String response){
		try{
			// A null or empty response leaves both the list and the ready flag unchanged.
			if(response != null && response.length() > 0){
				portraitAds = AdResponseParser.parseAdResponse(response, "Ending", true).getEndingCampaigns();

				if(portraitAds != null && portraitAds.size() > 0){
					// Ready is set as soon as the list is non-empty, even if some items are
					// disabled or their images fail.
					this.portraitReady = true;
					for(int i=0; i<portraitAds.size(); i++){
						AdItem ad = (AdItem)portraitAds.get(i);

						// Null and disabled items stay in the list but get no preload; only the
						// first creative of each item is loaded.
						if(ad != null && ad.isDisabled() == false){
							ImageView imageView = new ImageView(context);
							DisplayScale.initScale((Activity)context);
							double scale = DisplayScale.getScaleX();

							// The sizes are 450 and 675 times the x scale, truncated by the int
							// cast; with scale 1.5 they become 675 and 1012.
							ImageLoader.loadImage(((AdCreative)ad.getImageList().get(0)).getImageUrl(), imageView, (int)(450*scale), (int)(675*scale));
						}
					}
					
				}else{
					this.portraitReady = false;
				}
			}
		} catch (Exception ex) { 
			// A parse or preload failure clears ready, though portraitAds may already hold the new
			// list.
			this.portraitReady = false;
		}catch (OutOfMemoryError e) {
			// On OutOfMemoryError the ready flag keeps whatever value it had reached.
			e.printStackTrace();

			System.gc();
		}
	}	
//----------------------------------------------------------------------------------------------------------------------------
	private void loadLandscapeAds(String response){
		try{
			if(response != null && response.length() > 0){
				landscapeAds = AdResponseParser.parseAdResponse(response, "Ending", true).getEndingCampaigns();
				if(landscapeAds != null && landscapeAds.size() > 0){
					this.landscapeReady = true;
					
					for(int i=0; i<landscapeAds.size(); i++){
						AdItem ad = (AdItem)landscapeAds.get(i);
						
						if(ad != null && ad.isDisabled() == false){
							ImageView imageView = new ImageView(context);
							DisplayScale.initScale((Activity)context);
							double scale = DisplayScale.getScaleX();

							// With scale 1.5 the sizes 600 and 400 become 900 and 600.
							ImageLoader.loadImage(((AdCreative)ad.getImageList().get(0)).getImageUrl(), imageView, (int)(600*scale), (int)(400*scale));
						}
					}
				}else{
					landscapeReady = false;
				}
			}
		} catch (Exception ignored) { 
			landscapeReady = false;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();

			System.gc();
		}
	}
//----------------------------------------------------------------------------------------------------------------------------
	 @Override
	 public void onNetResponseListener(int responseType, String response, String spotKey, boolean isError){
		// isError is not checked, so the response is parsed whatever it holds; the type 9 tracking
		// response falls to default.
		switch (responseType) {
			case 4: // portrait ending ads
				loadPortraitAds(response);
				break;
				
			case 5: // landscape ending ads
				loadLandscapeAds(response);
				break;

			default:
				break;
		}
	}
	
	 public int getDialogTheme(Context context) {
		int res = android.R.style.Theme_Translucent_NoTitleBar;
		
		try{
			// A non-Activity context throws here and keeps the default theme.
			int flags = ((Activity) context).getWindow().getAttributes().flags;
			
			if( (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN ) {
				res = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
		}catch(Exception e){}
		
		return res;
	}
	 
	public boolean isLandscape(Activity activity) {
		boolean ret = false;

		int orientation = activity.getResources().getConfiguration().orientation;
		
		// Only ORIENTATION_LANDSCAPE gives true; undefined, portrait, square and any other value
		// give false.
		switch(orientation) {
			case Configuration.ORIENTATION_UNDEFINED:
				ret = false;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				ret = true;
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				ret = false;
				break;
			case Configuration.ORIENTATION_SQUARE:
				ret = false;
				break;
		}

		return ret;
	}
	
}
