/*
 * Tears down a popup dialog's WebView on the main thread after the dialog leaves the window.
 */
package com.igaworks.displayad.activity;

import android.util.Log;
import android.view.ViewGroup;

class WebViewDestroyer implements Runnable {
    final PopupAdDialog dialog;

    WebViewDestroyer(PopupAdDialog popupDialog)
    {
        dialog = popupDialog;
    }

    @Override
    public void run()
    {
        try
        {
            // The field is set to null afterwards, so a second run does nothing.
            if(dialog.webView != null)
            {
                // The blank page is loaded before the view is detached and destroyed.
                dialog.webView.loadUrl("about:blank");
                dialog.webView.clearDisappearingChildren();
                dialog.webView.removeAllViews();
                // Detaching from the parent comes before destroy(), so no view tree still holds
                // the WebView.
                if(dialog.webView.getParent() != null)
                    ((ViewGroup)dialog.webView.getParent()).removeView(dialog.webView);
                dialog.webView.destroy();
                dialog.webView = null;
                Log.d("PopupAdDialog", "Destroying webView");
            }
            return;
        }
        catch(IllegalArgumentException e)
        {
            // Failures are only logged; the field then keeps its reference.
            Log.d("PopupAdDialog", "Caught an IllegalArgumentException while destroying a WebView");
        }
        catch(Exception e)
        {
            Log.d("PopupAdDialog", "Caught an Exception while destroying a WebView");
        }
        return;
    }
}
