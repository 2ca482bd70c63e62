/*
 * Fetches and shows a popup ad. loadPopupAd sends a type-3 campaign request, handleResponse parses
 * the popup items and close-button text, and showPopup opens a PopupAdDialog for the first item.
 * Results reach the app's listener through this class's own IPopupEventCallbackListener methods,
 * which forward only when a listener is set. Dismissal comes back through PopupDismissListener,
 * and showing again dismisses the previous dialog.
 */
package com.igaworks.displayad.spot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.igaworks.displayad.activity.PopupAdDialog;
import com.igaworks.displayad.model.AdItem;
import com.igaworks.displayad.common.AdResponseParser;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.ImageLoader;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.net.NetController;

import java.util.ArrayList;

public class PopupAdController
        implements IPopupEventCallbackListener, NetResponseListener {
    private Context context;
    private SpotInfoStore spotInfoStore;
    private NetController adRequestSender;
    private IPopupEventCallbackListener popupListener;
    private Dialog popupDialog;
    /**
     * Parsed popup campaigns; only the first element is displayed.
     */
    private ArrayList adItems = null;
    /**
     * Close-button text taken from the response and handed to the dialog.
     */
    private String closeButtonUrl = "";

    /**
     * This constructor leaves the sender and store unset; loadPopupAd creates the sender when it
     * is missing.
     */
    public PopupAdController() {
        resetState();
    }

    public PopupAdController(Context context) {
        this.context = context;
        resetState();

        this.adRequestSender = new NetController(this.context);

        this.spotInfoStore = SpotInfoStore.getInstance(this.context);

        ImageLoader.init(this.context);
    }

    private void resetState() {
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void restart() {
        clearItems();

        resetState();
    }

    private void clearItems() {
        if (this.adItems != null) {
            this.adItems.clear();
        }
    }

    public void setPopupListener(IPopupEventCallbackListener listener) {
        this.popupListener = listener;
    }

    /**
     * Null URLs and URLs of four characters or fewer are skipped; others go out as tracking
     * request type 6.
     */
    private void sendTracking(String url) {
        if ((url != null) && (url.length() > 4))
            this.adRequestSender.sendTracking(6, url, this);
    }

    public void loadPopupAd(Context context, String spotKey) {
        // The context is replaced on every load, so the dialog and theme use the caller's current
        // context.
        setContext(context);
        if (this.adRequestSender == null)
            this.adRequestSender = new NetController(this.context);
        this.adRequestSender.requestCampaign(3, "", spotKey, this);
    }

    /**
     * An empty or null adItems throws into the catch, which reports 200; handleResponse calls this
     * only with a non-empty list.
     */
    public void showPopup() {
        try {
            int themeId = android.R.style.Theme_Translucent_NoTitleBar;
            themeId = getThemeId(this.context);

            sendTracking(((AdItem) this.adItems.get(0)).getImpressionUrl());
            if (this.popupDialog != null) {
                this.popupDialog.dismiss();
                this.popupDialog = null;
            }
            this.popupDialog = new PopupAdDialog(this.context, themeId,
                    (AdItem) this.adItems.get(0), this.closeButtonUrl);
            this.popupDialog.show();
            // Dismissing the dialog then reports OnPopupAdClosed through PopupDismissListener.
            this.popupDialog.setOnDismissListener(new PopupDismissListener(this));
            OnPopupAdReceiveSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
            OnPopupAdReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * Failure codes are 5000 for a transport error, 200 for an empty message or any exception, the
     * parsed code for an unsuccessful result, and 5002 when no popup items were parsed.
     */
    private void handleResponse(String message, String spotKey, boolean isError) {
        try {
            if (isError) {
                OnPopupAdReceiveFailed(new DAErrorCode(5000));
                return;
            }

            if ((message == null) || (message.length() <= 0)) {
                OnPopupAdReceiveFailed(new DAErrorCode(200));
                return;
            }

            boolean isSuccess = AdResponseParser.parseResult(message);
            if (!isSuccess) {
                int errorCode = AdResponseParser.parseResultCode(message);
                OnPopupAdReceiveFailed(new DAErrorCode(errorCode));
                return;
            }

            this.adItems = AdResponseParser.parseAdResponse(message, "PopUp", true).getPopUpCampaigns();
            this.closeButtonUrl = AdResponseParser.parseCloseButtonText(message);

            if ((this.adItems != null) && (this.adItems.size() > 0))
                showPopup();
            else
                OnPopupAdReceiveFailed(new DAErrorCode(5002));
        } catch (Exception e) {
            OnPopupAdReceiveFailed(new DAErrorCode(200));
        }
    }

    /**
     * Only request type 3 is handled; replies to type-6 tracking sends are ignored.
     */
    public void onNetResponseListener(int requestType, String responseString, String spotKey, boolean isError) {
        switch (requestType) {
            case 3:
                handleResponse(responseString, spotKey, isError);
                break;
        }
    }

    public void OnPopupAdReceiveSuccess() {
        if (this.popupListener != null)
            this.popupListener.OnPopupAdReceiveSuccess();
    }

    public void OnPopupAdReceiveFailed(DAErrorCode error) {
        if (this.popupListener != null)
            this.popupListener.OnPopupAdReceiveFailed(error);
    }

    public void OnPopupAdClosed() {
        if (this.popupListener != null)
            this.popupListener.OnPopupAdClosed();
    }

    /**
     * Returns the fullscreen translucent theme when the context is an Activity whose window has
     * FLAG_FULLSCREEN; a context that is not an Activity fails the cast and gets the plain
     * translucent theme.
     */
    public int getThemeId(Context context) {

        int themeId = android.R.style.Theme_Translucent_NoTitleBar;
        try {
            Activity activity = (Activity) context;
            // Fullscreen theme variant when the host activity is fullscreen
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                themeId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            }
        } catch (Exception e) {
        }

        return themeId;
    }
}
