// Stand-in for the i-mobile SDK (jp.co.imobile.sdkads.android): a plain replacement so the adapter runs; not the real SDK.
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
	public ImobileSdkAdListener() {
	}

	public void onAdReadyCompleted() {
	}

	public void onAdShowCompleted() {
	}

	public void onAdCloseCompleted() {
	}

	public void onFailed(FailNotificationReason reason) {
	}
}
