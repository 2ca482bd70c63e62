/*
 * Timer task posted by scheduleRefresh: while the controller is running, it either re-requests the
 * campaign and restarts at network index 0 or rotates to the next network.
 */
package com.igaworks.displayad.spot;

class BannerRefreshTask implements Runnable
{
  final BannerAdController owner;
  private final boolean fromServer;
  
  BannerRefreshTask(BannerAdController owner, boolean fromServer)
  {
    this.owner = owner;
    this.fromServer = fromServer;
  }
  
  public void run()
  {
    if (this.owner.isRunning)
      if (this.fromServer) {
    	this.owner.eventSender.requestCampaign(1, null, this.owner.placement, this.owner);
        this.owner.currentIndex = 0;
      }
      else this.owner.rotateToNextNetwork();
  }
}
