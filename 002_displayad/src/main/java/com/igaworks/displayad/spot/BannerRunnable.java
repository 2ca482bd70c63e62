/*
 * Builds the banner on the main thread after showBanner posts it, choosing the adapter from the
 * placement's stored data. With mediations it shows the network at currentIndex and schedules the
 * next refresh. With only its own banner ads it shows the IGAW adapter without a refresh, and with
 * neither it hides the container and reports 5002. Each showing path stops the previous adapter
 * and empties the container before adding the new view.
 */
package com.igaworks.displayad.spot;

import android.view.View;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.common.DAErrorCode;

class BannerRunnable implements Runnable
{
  final BannerAdController owner;
  private final String placement;
  
  BannerRunnable(BannerAdController owner, String placement)
  {
    this.owner = owner;
    this.placement = placement;
  }
  
  public void run()
  {
    AdLogger.log(this.owner.logTag, "runBanner()/isBannerRunning : " + this.owner.isRunning, 2, false);
    
    if(this.owner.container == null) return;
    // Returning while isRunning is false drops runs that were posted before a pause or stop.
    if(!this.owner.isRunning) return;
    
    if (this.owner.cacheManager.hasMediations(placement))
    {
      // Wraps an index past the end, e.g. index 2 with two networks becomes 0.
      if (this.owner.currentIndex >= this.owner.cacheManager.getSpot(placement).getMediationOrder().size())
        this.owner.currentIndex = 0;
      
      // owner.placement equals this.placement here because showBanner sets it before posting.
      String networkName = this.owner.cacheManager.getMediationName(this.owner.placement, this.owner.currentIndex);
      
      if (this.owner.adapter != null)
        this.owner.adapter.stopBannerAd();
      
      this.owner.container.removeAllViews();
      this.owner.container.removeAllViewsInLayout();
      AdLogger.log(this.owner.logTag, "runBanner()/networkName : " + networkName, 2, false);
      
      // The factory arguments differ by branch: this one passes IGAW and the network name, while
      // the other passes the network name and an empty string and also sends a REQEUST tracking
      // event.
      if (this.owner.cacheManager.isMediationAvailable(networkName, this.placement))
      {
        this.owner.adapter = NetworkAdapterFactory.getBannerAdapter("IGAW", networkName, this.placement, this.owner.container);
        if (this.owner.adapter != null)
        {
          View banner = this.owner.adapter.makeBannerView(this.owner.context);

          // The adapter is started only if it produced a view.
          if (banner != null) {
              this.owner.container.addView(banner);
              this.owner.adapter.startBannerAd(this.owner.context);
          }
        }
      } else {
        this.owner.adapter = NetworkAdapterFactory.getBannerAdapter(networkName,"", this.placement, this.owner.container);
        
        if (this.owner.adapter != null) 
        {
            this.owner.sendTrackingEvent(networkName, true, AdEventType.REQEUST.ordinal());
            
            View banner = this.owner.adapter.makeBannerView(this.owner.context);

            if (banner != null) {
            this.owner.container.addView(banner);
            this.owner.adapter.startBannerAd(this.owner.context);
            }
        }
      }
       
      this.owner.scheduleRefresh();
    } else if (this.owner.cacheManager.hasAds(placement, "Banner")) {
      if (this.owner.adapter != null)
          this.owner.adapter.stopBannerAd();
      
      this.owner.container.removeAllViews();
      this.owner.container.removeAllViewsInLayout();
      this.owner.adapter = NetworkAdapterFactory.getBannerAdapter("IGAW", "IGAW", this.placement, this.owner.container);
      
      if (this.owner.adapter != null)
      {
        View banner = this.owner.adapter.makeBannerView(this.owner.context);

        if (banner != null) {
            this.owner.container.addView(banner);
            this.owner.adapter.startBannerAd(this.owner.context);
        }
      }
    } else {
        if (this.owner.container != null)
            this.owner.container.setVisibility(View.GONE);

        if (this.owner.eventListener != null)
            this.owner.eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5002));
    }
  }
}
