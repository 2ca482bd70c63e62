/*
 * Loads portrait and landscape ending-ad campaigns through AdRequestDispatcher and shows them in
 * an AdPagerDialog that matches the activity's orientation at show time. If that is not possible,
 * it shows a plain AlertDialog with confirm and retry buttons. requestAds sets requested and sends
 * both campaign requests. onNetResponseListener routes each reply by request code into
 * loadPortraitAds or loadLandscapeAds, which parse the campaigns, set the matching ready flag and
 * prefetch images. The pager appears only if show runs after those replies have arrived; otherwise
 * show takes the fallback path, which also sends a tracking request. close and notifyCancel report
 * to the event listener, and close finishes the host activity when no listener is set.
 */
package com.igaworks.displayad.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;
import android.widget.ImageView;

import com.igaworks.displayad.activity.AdPagerDialog;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.model.AdCreative;
import com.igaworks.displayad.cache.AdRequestDispatcher;
import com.igaworks.displayad.common.AdDialogText;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;

public class EndingAdController implements NetResponseListener {

	private AdRequestParams requestBuilder;
	private AdRequestDispatcher requestSender;
	private Context context;
	private AdDialogText dialogSettings;

	/**
	 * Filled by loadPortraitAds from request code 4 replies; each entry is read as an AdItem whose
	 * first AdCreative image is prefetched.
	 */
	private ArrayList portraitAds = null;
	private ArrayList landscapeAds = null;

	/**
	 * Written only by the two response loaders; reset() clears the lists but leaves these flags as
	 * they were.
	 */
	private boolean portraitReady = false;
	private boolean landscapeReady = false;
	/**
	 * False until requestAds runs and again after reset; show takes the fallback path while it is
	 * false.
	 */
	private boolean requested;

	/**
	 * Package-private so the pager's dismiss-click listeners can dismiss it directly; close sets
	 * it to null after dismissing.
	 */
	Dialog dialog;

	/**
	 * When null, close finishes the context as an Activity instead of calling back.
	 */
	private IEndingAdEventCallbackListener eventListener;

	/**
	 * Leaves context, request objects and settings null, so requestAds, show and the fallback
	 * dialog need the Context constructor or setters first.
	 */
	public EndingAdController() {
		resetFlags();
	}

	/**
	 * AdSpotManager is initialised with this context, and its params later build the tracking URL
	 * in showFallbackDialog.
	 */
	public EndingAdController(Context context) {
		this.context = context;
		resetFlags();
		AdSpotManager adManager = AdSpotManager.initialize(this.context, false);
		this.requestBuilder = adManager.getParams();
		this.requestSender = new AdRequestDispatcher(this.context);
		ImageLoader.init(this.context);
		this.dialogSettings = AdDialogText.getInstance(context);
	}

	/**
	 * Only requested is reset here; portraitReady and landscapeReady keep their last values.
	 */
	private void resetFlags() {
		this.requested = false;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void reset() {
		clearAds();
		resetFlags();
	}

	private void clearAds() {
		if (this.portraitAds != null) {
			this.portraitAds.clear();
		}
		if (this.landscapeAds != null) {
			this.landscapeAds.clear();
		}
	}

	/**
	 * Sets requested before the responses arrive; show still needs the matching ready flag, so
	 * showing right after this call takes the fallback path.
	 */
	public void requestAds(String spotKey) {
		// The current orientation's request goes first, and both are sent either way, because show
		// picks the list by the orientation at show time. The cast needs an Activity context, and
		// unlike show this method has no catch around it.
		this.requested = true;
		// request code 5 loads landscape campaigns, 4 loads portrait campaigns
		if (isLandscape((Activity) this.context)) {
			this.requestSender.sendCampaignRequest(
					5, "", spotKey, this);
			this.requestSender.sendCampaignRequest(
					4, "", spotKey, this);
		} else {
			this.requestSender.sendCampaignRequest(
					4, "", spotKey, this);
			this.requestSender.sendCampaignRequest(
					5, "", spotKey, this);
		}
	}

	public int getDialogTheme(Context context) {
		// Any failure, such as a non-Activity context, leaves the non-fullscreen default.
		int themeResId = android.R.style.Theme_Translucent_NoTitleBar;
		// 주의 : Activity Context만 가능
		try {
			int flag = ((Activity) context).getWindow().getAttributes().flags;
			// <item name="android:windowFullscreen">true</item>일때 1세팅
			boolean fullscreenFlg = (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;

			// Example: an activity whose window has FLAG_FULLSCREEN set gets the fullscreen
			// translucent theme, so the dialog matches its window.
			if (fullscreenFlg) {
				themeResId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
		} catch (Exception e) {

		}
		return themeResId;
	}

	public boolean isLandscape(Activity activity) {
		Resources res = activity.getResources();
		switch (res.getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			return false;
		case Configuration.ORIENTATION_LANDSCAPE:
			return true;

		// ORIENTATION_UNDEFINED and any other value count as portrait.
		default:
			return false;
		}
	}

	/**
	 * The pager needs three things: requested set, the matching ready flag and a non-empty list
	 * for the current orientation. Every other combination shows the fallback dialog.
	 */
	public void show(Context context, String spotKey) {

		try {
			setContext(context);
			int uiTheme = getDialogTheme(context);

			if (isLandscape((Activity) context)) {
				if (this.requested && isLandscapeReady()) {
					if (this.landscapeAds != null
							&& this.landscapeAds.size() > 0) {
						this.dialog = new AdPagerDialog(context,
								uiTheme,
								this.landscapeAds,
								new LandscapeCloseClickListener(this),
								new LandscapeDismissClickListener(this));
						this.dialog.show();
						// Listeners are attached after show(). The dismiss listener does nothing,
						// while a cancel reaches notifyCancel and reports false.
						this.dialog
								.setOnDismissListener(new LandscapeDismissListener(
										this));
						this.dialog
								.setOnCancelListener(new LandscapeCancelListener(
										this));
					} else {
						showFallbackDialog(context, spotKey);
					}
				} else {
					showFallbackDialog(context, spotKey);
				}
			} else {
				if (this.requested && isPortraitReady()) {
					if (this.portraitAds != null && this.portraitAds.size() > 0) {
						this.dialog = new AdPagerDialog(context,
								uiTheme,
								this.portraitAds,
								new PortraitCloseClickListener(this),
								new PortraitDismissClickListener(this));
						this.dialog.show();
						this.dialog
								.setOnDismissListener(new PortraitDismissListener(
										this));
						this.dialog
								.setOnCancelListener(new PortraitCancelListener(
										this));
					} else {
						showFallbackDialog(context, spotKey);
					}
				} else {
					showFallbackDialog(context, spotKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showFallbackDialog(context, spotKey);
		}
	}

	private boolean isPortraitReady() {
		return this.portraitReady;
	}

	private boolean isLandscapeReady() {
		return this.landscapeReady;
	}

	/**
	 * Sends a code 9 tracking request with the encoded request URL before building the dialog. Any
	 * exception skips the dialog and calls close, so the listener still hears true or the activity
	 * is still finished.
	 */
	private void showFallbackDialog(Context context, final String spotKey) {
		try {
			String requestUrl = this.requestBuilder.buildRequestUrl(context, "",
			        spotKey, false);
			String encodedUrl = IgawBase64.encodeString(requestUrl);
			this.requestSender.sendTrackingRequest(9,
			        encodedUrl, this);
			// Existing settings get loadLocalizedStrings before quitMessage and the button texts
			// are read from them.
			if (this.dialogSettings == null) {
				this.dialogSettings = AdDialogText.getInstance(context);
			} else {
				this.dialogSettings.loadLocalizedStrings();
			}
			String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					context);
			dialogBuilder.setMessage(this.dialogSettings.quitMessage);
			dialogBuilder.setTitle(appName);
			// Not cancelable, so the dialog only ends through confirm, which closes, or retry,
			// which requests again.
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton(
			        this.dialogSettings.positiveButtonText,
			        new ConfirmClickListener(this));
			dialogBuilder.setNegativeButton(
			        this.dialogSettings.negativeButtonText,
			        new RetryClickListener(this, spotKey));
			dialogBuilder.create().show();
		} catch (Exception e) {
			close();
		}
	}

	/**
	 * Dismisses the pager if it is showing and drops the reference, ignoring dismiss failures. It
	 * then reports true to the listener or, with no listener, finishes the host.
	 */
	public void close() {

		try {
			if (this.dialog != null && this.dialog.isShowing()) {
				this.dialog.dismiss();
				this.dialog = null;
			}
		} catch (Exception e) {
		}

		if (this.eventListener != null) {
			this.eventListener.OnBtnClickListener(true);
		} else {
			// Needs an Activity context when no listener is set; a null context is skipped.
			Activity hostActivity = (Activity) this.context;
			if (hostActivity != null) {
				hostActivity.finish();
			}
		}
	}

	/**
	 * Reports false and, unlike close, neither dismisses a dialog nor finishes the activity.
	 */
	public void notifyCancel() {
		if (this.eventListener != null) {
			this.eventListener.OnBtnClickListener(false);
		}
	}

	public void setEventListener(IEndingAdEventCallbackListener listener) {
		this.eventListener = listener;
	}

	/**
	 * A null or empty response leaves both the list and the flag untouched. A parse or prefetch
	 * exception clears the flag. An OutOfMemoryError after the flag was set leaves it true.
	 */
	private void loadPortraitAds(String response) {
		try {
			if (response != null && response.length() > 0) {
				this.portraitAds = AdResponseParser.parseAdResponse(response, "Ending", true).getEndingCampaigns();
				if (this.portraitAds != null && this.portraitAds.size() > 0) {
					this.portraitReady = true;
					// Each campaign's first image is prefetched.
					for (int i = 0; i < this.portraitAds.size(); i++) {
						// only 1 image support now
						AdItem campaign = (AdItem) this.portraitAds.get(i);
						if (campaign != null) {
							// The ImageView is thrown away; display is called only to load each
							// campaign's first image. A campaign with no images throws at get(0),
							// which clears portraitReady even though the list is kept.
							ImageView imageView = new ImageView(this.context);
							ImageLoader.display(((AdCreative) campaign.getImageList().get(0)).getImageUrl(), imageView, false);
						}
					}
				} else {
					this.portraitReady = false;
				}
			}
		} catch (Exception e) {
			this.portraitReady = false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Same steps as loadPortraitAds, applied to the landscape list and flag.
	 */
	private void loadLandscapeAds(String response) {
		try {
			if (response != null && response.length() > 0) {
				this.landscapeAds = AdResponseParser.parseAdResponse(response, "Ending", true).getEndingCampaigns();
				if (this.landscapeAds != null && this.landscapeAds.size() > 0) {
					this.landscapeReady = true;
					for (int i = 0; i < this.landscapeAds.size(); i++) {
						// only 1 image support now
						AdItem campaign = (AdItem) this.landscapeAds.get(i);
						if (campaign != null) {
							ImageView imageView = new ImageView(this.context);
							ImageLoader.display(((AdCreative) campaign.getImageList().get(0)).getImageUrl(), imageView, false);
						}
					}
				} else {
					this.landscapeReady = false;
				}
			}
		} catch (Exception e) {
			this.landscapeReady = false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Codes other than 4 and 5, such as the code 9 tracking reply, are ignored. isError is not
	 * read, so the loaders decide from the response text alone.
	 */
	@Override
	public void onNetResponseListener(int networkRequestCode, String response,
			String spotKey, boolean isError) {
		switch (networkRequestCode) {
		case 4:
			loadPortraitAds(response);
			break;
		case 5:
			loadLandscapeAds(response);
			break;
		default:
			break;
		}
	}

}
