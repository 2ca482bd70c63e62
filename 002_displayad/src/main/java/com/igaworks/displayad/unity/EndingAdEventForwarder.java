/*
 * Relays ending-ad button clicks to Unity by sending the success flag as the string "true" or
 * "false" to OnBtnClickListenerForUnity on the game object IgawDisplayAdPlugin.
 */
package com.igaworks.displayad.unity;

import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.unity3d.player.UnityPlayer;

class EndingAdEventForwarder implements IEndingAdEventCallbackListener {
    @Override
    public void OnBtnClickListener(boolean success) {
        if (success) {
            UnityPlayer.UnitySendMessage("IgawDisplayAdPlugin", "OnBtnClickListenerForUnity", "true");
        } else {
            UnityPlayer.UnitySendMessage("IgawDisplayAdPlugin", "OnBtnClickListenerForUnity", "false");
        }
    }
}
