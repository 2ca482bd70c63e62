/*
 * Click handler tied to one pager position, which opens the redirect URL of the ad at that index
 * in the owning adapter's list.
 */
package com.igaworks.displayad.activity;

import android.view.View;
import android.view.View.OnClickListener;
import com.igaworks.displayad.model.AdItem;

class ItemClickListener implements OnClickListener
{
	private final int position;

	final ImagePagerAdapter owner;

	ItemClickListener(final ImagePagerAdapter imagePagerAdapter, final int position)
	{
		super();
		owner = imagePagerAdapter;
		this.position = position;
	}

	public void onClick(final View v)
	{
		// The ad is looked up when clicked, so it reads the adapter's list as it is then.
		owner.openUrl(((AdItem) owner.ads.get(position)).getRedirectUrl());
	}
}
