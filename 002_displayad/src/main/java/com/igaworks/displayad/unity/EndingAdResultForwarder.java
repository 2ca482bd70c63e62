/*
 * Relays ending-ad results to Unity's IgawDisplayAdPlugin object: a shown ad calls
 * OnEndingAdShowedForUnity with "true", and a failed one calls OnEndingAdFailedToShowForUnity with
 * "false".
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.interfaces.IEndingAdResultCallbackListener;
import com.unity3d.player.UnityPlayer;

class EndingAdResultForwarder implements IEndingAdResultCallbackListener {
    @Override
    public void OnEndingAdShowed() {
        UnityPlayer.UnitySendMessage("IgawDisplayAdPlugin", "OnEndingAdShowedForUnity", "true");
    }

    @Override
    public void OnEndingAdFailedToShow() {
        UnityPlayer.UnitySendMessage("IgawDisplayAdPlugin", "OnEndingAdFailedToShowForUnity", "false");
    }
}
