package com.igaworks.displayad.spot;

import android.content.Context;

import com.igaworks.core.DeviceIDManger;
import com.igaworks.displayad.common.AdLogger;

import java.util.Timer;

/**
 * Marks the ad ID ready by one of three routes: an ID already cached, the lookup callback, or a
 * one-second timeout. adIdPending stops the timeout from acting after the callback has finished.
 */
class AdIdThread extends Thread {
	Context context;
    /**
     * Plain fields shared across this thread, the callback and the timer thread with no
     * synchronization.
     */
    boolean adIdPending = true;
	final SpotManager owner;
	/** Runs the one-second timeout; the timeout task cancels it once it has run. */
	Timer timer;

	public AdIdThread(SpotManager manager, Context context) {
        super();

		this.owner = manager;
		this.context = context;
        this.adIdPending = true;
	}

	@Override
    public void run() {
		super.run();
        try {
            String googleAdId = owner.getRequestBuilder().getGoogleAdId();
            if (googleAdId != null && googleAdId.length() >= 1) {
                owner.setAdIdReady(true);
                owner.initializing = false;
                adIdPending = false;
            } else {
                DeviceIDManger.getInstance(this.context).getAndroidADID(this.context, new AdIdCallback(this));
            }

        } catch (Exception e) {
            e.printStackTrace();
            owner.setAdIdReady(true);
            owner.initializing = false;
            adIdPending = false;
        }

        try {
            timer = new Timer();
            // The timeout is scheduled every time, even when the ID was already cached;
            // adIdPending is then false, so it does nothing.
            timer.schedule(new AdIdTimeoutTask(this), 1000L);
        } catch (Exception e) {
        }
    }

    /**
     * Marks ready after a timeout without an ID, so requests can still go out with an empty or
     * stored ID value.
     */
    protected void onTimeout() {
        AdLogger.log(SpotManager.logTag, "ADIDThread onPostExecute", 2, false);
        owner.setAdIdReady(true);
        owner.initializing = false;
    }
}
