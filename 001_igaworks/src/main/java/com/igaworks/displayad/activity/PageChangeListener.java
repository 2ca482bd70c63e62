/*
 * Implements only page selection: it stores the chosen index on the dialog and then redraws the
 * indicators for that index.
 */
package com.igaworks.displayad.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the pager dialog's active dot to the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final AdPagerDialog dialog;

	PageChangeListener(AdPagerDialog dialog) {
		this.dialog = dialog;
	}

	public void onPageSelected(int position) {
		dialog.currentPage = position;
		dialog.updateIndicators(position);
	}

	/**
	 * Scroll progress and scroll state are ignored, so the dot moves only when a page is settled
	 * on.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
