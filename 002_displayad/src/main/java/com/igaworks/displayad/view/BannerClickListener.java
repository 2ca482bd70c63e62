/*
 * When the banner image is tapped, opens the redirect URL of the item it was built with, through
 * the owner's openUrl.
 */
package com.igaworks.displayad.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.igaworks.displayad.model.AdItem;

class BannerClickListener implements OnClickListener {

    final AdBannerView owner;

    BannerClickListener(AdBannerView owner, AdItem adItem) {
        this.owner = owner;
        this.adItem = adItem;
    }

    private final AdItem adItem;

    public void onClick(View v) {
        owner.openUrl(adItem.getRedirectUrl());
    }
}
