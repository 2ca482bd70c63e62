/*
 * Callbacks an app implements to hear of banner receipt, display and clicks, with an error code on
 * failure.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface BannerAdListener {

    void OnBannerAdReceiveSuccess();

    void OnBannerAdReceiveFailed(DAErrorCode daErrorCode);

    void OnBannerAdShowSuccess();

    void OnBannerAdShowFailed(DAErrorCode daErrorCode);

    void OnBannerAdClick();

}
