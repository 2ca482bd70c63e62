/*
 * Runnable that tears down the whole display-ad SDK when run.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.IgawDisplayAd;

class DestroyTask implements Runnable {

    @Override
    public void run() {
        IgawDisplayAd.destroy();
    }
}
