package com.igaworks.displayad.unity;

import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;

/**
 * The banner owner's callback: it hears the banner events the game is sent.
 */
public interface IgawDisplayAdUnityCallbackListener extends IBannerEventCallbackListener {
}
