package com.igaworks.displayad.spot;

import java.util.TimerTask;

class AdIdTimeoutTask extends TimerTask {
    final AdIdThread owner;

    AdIdTimeoutTask(AdIdThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Acts only if the callback has not finished within the one second.
        if (this.owner.adIdPending) {
            this.owner.onTimeout();
        }
        // The timer's only task has run, so its thread is ended.
        this.owner.timer.cancel();
    }
}
