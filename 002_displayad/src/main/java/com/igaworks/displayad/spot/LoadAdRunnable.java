package com.igaworks.displayad.spot;

import android.content.Context;

import com.igaworks.displayad.interfaces.BannerAdListener;

/**
 * Defers an interstitial load so it can be posted to a thread or handler with its arguments
 * captured.
 */
class LoadAdRunnable implements Runnable 
{
	final InterstitialManager loader;
	private final Context context2;
	private final String placement;
	private final BannerAdListener listener;

	LoadAdRunnable(InterstitialManager loader, Context context2, String placement, BannerAdListener listener) 
	{
		this.loader = loader;
		this.context2 = context2;
		this.placement = placement;
		this.listener = listener;
	}

	public void run() 
	{
		this.loader.loadIgawInterstitialAd(this.context2, this.placement, this.listener);
	}
}
