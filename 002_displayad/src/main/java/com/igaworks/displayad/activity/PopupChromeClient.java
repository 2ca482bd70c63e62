/*
 * Web chrome client for the popup dialog that passes the dialog to its superclass and keeps it.
 */
package com.igaworks.displayad.activity;

class PopupChromeClient extends ProgressWebChromeClient {
    final PopupAdDialog dialog;

    PopupChromeClient(PopupAdDialog progressDialog, PopupAdDialog popupDialog)
    {
        super(progressDialog);
    	dialog = popupDialog;
    }
}
