/*
 * Forwards a tap on the ad image to the dialog's openUrl with the campaign's redirect URL.
 */
package com.igaworks.displayad.activity;

import android.view.View;

class OpenLinkClickListener implements View.OnClickListener{
	
	final AdPopupDialog dialog;
	
	OpenLinkClickListener(AdPopupDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.openUrl(this.dialog.campaign.getRedirectUrl());		
	}
}
