/*
 * Requests a pop-up campaign for a spot key with request code 3 and shows the first returned
 * campaign in an AdPopupDialog. onNetResponseListener passes the reply to handleResponse, which
 * parses the campaigns and the close-button URL and then calls showPopup or reports failure to the
 * app's listener. showPopup sends an impression tracking request, replaces any open dialog, shows
 * the new one and reports success. Its dismiss listener reports the pop-up as closed.
 */
package com.igaworks.displayad.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.igaworks.displayad.activity.AdPopupDialog;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.cache.AdRequestDispatcher;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;

import java.util.ArrayList;

public class PopupAdController implements IPopupEventCallbackListener,
		NetResponseListener {

	private Context context;
	/**
	 * Latest parsed campaigns; only index 0 is ever shown.
	 */
	private ArrayList popupAds = null;
	private IPopupEventCallbackListener eventListener;
	private AdRequestDispatcher requestSender;
	/**
	 * At most one dialog at a time: showPopup dismisses the previous one, which fires its closed
	 * callback, before creating the next.
	 */
	private Dialog popupDialog;
	private String closeButtonUrl = "";

	/**
	 * Without a context, requestAd creates the dispatcher on first use, but ImageLoader is never
	 * initialized by this class.
	 */
	public PopupAdController() {
		resetState();
	}

	public PopupAdController(Context context) {
		this.context = context;
		resetState();
		this.requestSender = new AdRequestDispatcher(this.context);
		ImageLoader.init(this.context);
	}

	private void resetState() {
	}

	public void reset() {
		clearAds();
		resetState();
	}

	private void clearAds() {
		if (this.popupAds != null) {
			this.popupAds.clear();
		}
	}

	public void setEventListener(IPopupEventCallbackListener listener) {
		this.eventListener = listener;
	}

	/**
	 * Sends a code 6 tracking request with the campaign's impression URL as given, without the
	 * encoding used by the other controllers.
	 */
	private void reportImpression(String impressionUrl) {
		this.requestSender.sendTrackingRequest(6, impressionUrl, this);
	}

	/**
	 * The stored context is replaced first, so the dialog opens on this context when the reply
	 * arrives.
	 */
	public void requestAd(Context context, String spotKey) {
		setContext(context);
		if (this.requestSender == null) {
			this.requestSender = new AdRequestDispatcher(context);
		}
		this.requestSender.sendCampaignRequest(3, "", spotKey, this);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Expects a non-empty popupAds; a null or empty list throws and reports error 200. The
	 * impression is sent before the dialog is built, so a later failure still counts an impression
	 * but reports 200.
	 */
	public void showPopup() {
		try {
			int uiTheme = getDialogTheme(this.context);
			String impressionUrl = ((AdItem) this.popupAds.get(0)).getImpressionUrl();
			reportImpression(impressionUrl);
			if (this.popupDialog != null) {
				this.popupDialog.dismiss();
				this.popupDialog = null;
			}

			this.popupDialog = new AdPopupDialog(this.context,
					uiTheme,
					(AdItem) this.popupAds.get(0),
					this.closeButtonUrl);
			this.popupDialog.show();
			this.popupDialog.setOnDismissListener(new PopupDismissListener(this));
			// Success is reported only after the dialog has been shown and its dismiss listener
			// attached.
			OnPopupAdReceiveSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			OnPopupAdReceiveFailed(new DAErrorCode(200));
		}
	}

	/**
	 * Gives the fullscreen translucent theme only for an Activity whose window has
	 * FLAG_FULLSCREEN; any other context or failure keeps the plain translucent theme.
	 */
	public int getDialogTheme(Context context) {
		int themeResId = android.R.style.Theme_Translucent_NoTitleBar;
		// 주의 : Activity Context만 가능
		try {
			int flag = ((Activity) context).getWindow().getAttributes().flags;
			// <item name="android:windowFullscreen">true</item>일때 1세팅
			boolean fullscreenFlg = (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;

			if (fullscreenFlg) {
				themeResId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
		} catch (Exception e) {
		}
		return themeResId;
	}

	/**
	 * Reports error 200 for an empty body or a parse exception, and 5002 for a body that holds no
	 * pop-up campaigns.
	 */
	private void handleResponse(String responseBody, String spotKey) {
		try {
			if (responseBody != null && responseBody.length() > 0) {
				// 팝업 광고 최신 버전으로 교체
				this.popupAds = AdResponseParser.parseAdResponse(responseBody, "PopUp", true).getPopUpCampaigns();
				// 팝업의 닫기 버튼 URL을 수신
				this.closeButtonUrl = AdResponseParser.parseCloseButtonText(responseBody);

				if (this.popupAds != null && this.popupAds.size() > 0) {
					showPopup();
				} else {
					OnPopupAdReceiveFailed(new DAErrorCode(5002));
				}
			} else {
				OnPopupAdReceiveFailed(new DAErrorCode(200));
			}
		} catch (Exception e) {
			OnPopupAdReceiveFailed(new DAErrorCode(200));
		}
	}

	@Override
	public void onNetResponseListener(int networkRequestCode, String response,
			String spotKey, boolean isError) {
		// Only code 3 is handled, so the code 6 impression reply passes through the switch unused.
		switch (networkRequestCode) {
		case 3:
			handleResponse(response, spotKey);
			break;
		}
	}

	@Override
	public void OnPopupAdReceiveSuccess() {
		if (this.eventListener != null) {
			this.eventListener.OnPopupAdReceiveSuccess();
		}
	}

	@Override
	public void OnPopupAdReceiveFailed(DAErrorCode errorCode) {
		if (this.eventListener != null) {
			this.eventListener.OnPopupAdReceiveFailed(errorCode);
		}
	}

	@Override
	public void OnPopupAdClosed() {
		if (this.eventListener != null) {
			this.eventListener.OnPopupAdClosed();
		}
	}

}
