package com.igaworks.displayad.spot;

import android.util.Log;

/**
 * Polls every 200 ms until the ad id is ready, then restarts the banner; it has no timeout and
 * an interrupt ends it.
 */
class WaitForInitTask implements Runnable 
{
	final BannerAdController owner;
	private final String placement;

	WaitForInitTask(BannerAdController owner, String placement) 
	{
		this.owner = owner;
		this.placement = placement;
	}

	public void run() 
	{
	    while (true) 
	    {
	    	if (SpotManager.getInstance().isAdIdReady()) 
	    	{
	    		this.owner.startBanner(this.placement);
	    		break;
	    	}
	    
	    	Log.d(this.owner.logTag, "startBannerAd >> sdk initializing...");
	    
	    	try 
	    	{
	    		Thread.sleep(200L);
	    	} catch (InterruptedException e) { break; }
	    }
	}
}
