package com.igaworks.displayad.unity;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.unity3d.player.UnityPlayer;

/**
 * Sends each banner event to Unity as a string message, and to the banner owner's callback if it
 * has one.
 */
class BannerEventForwarder implements IBannerEventCallbackListener {

    /**
     * The owner's callback is looked up through the task at each event, so one set after this
     * forwarder is made is still heard.
     */
    final CreateBannerTask task;

    BannerEventForwarder(CreateBannerTask task) {
        this.task = task;
    }

    @Override
    public void OnBannerAdReceiveSuccess() {
        // The Unity message is sent on every event, and before the owner's callback, which is
        // optional.
        UnityPlayer.UnitySendMessage("IgawDisplayAdPlugin", "OnBannerAdReceiveSuccessForUnity", "true");
        if (task.owner.callbackListener != null) task.owner.callbackListener.OnBannerAdReceiveSuccess();
    }

    @Override
    public void OnBannerAdReceiveFailed(DAErrorCode daErrorCode) {
        // The argument is the error code, since UnitySendMessage only carries strings.
        UnityPlayer.UnitySendMessage("IgawDisplayAdPlugin", "OnBannerAdReceiveFailedForUnity", String.valueOf(daErrorCode.getErrorCode()));
        if (task.owner.callbackListener != null) task.owner.callbackListener.OnBannerAdReceiveFailed(daErrorCode);
    }
}
