/*
 * Defers InterstitialManager.loadIgawInterstitialAd: the constructor captures the context,
 * placement and listener, and run passes them unchanged on whichever thread runs the task.
 */
package com.igaworks.displayad.spot;

import android.content.Context;

import com.igaworks.displayad.interfaces.BannerAdListener;

class LoadAdRunnable implements Runnable 
{
	final InterstitialManager loader;
	private final Context context;
	private final String placement;
	private final BannerAdListener listener;

	LoadAdRunnable(InterstitialManager loader, Context context, String placement, BannerAdListener listener) 
	{
		this.loader = loader;
		this.context = context;
		this.placement = placement;
		this.listener = listener;
	}

	public void run() 
	{
		this.loader.loadIgawInterstitialAd(this.context, this.placement, this.listener);
	}
}
