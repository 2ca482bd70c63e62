package com.igaworks.nativead;

import android.os.AsyncTask;
import android.os.Build;

import com.igaworks.displayad.common.AdLogger;

/**
 * Ad server communication protocol
 */
public class NativeAdNetController {

	public final String logTag = "IgawNativeAdNetController";

	AdLogger logger = new AdLogger();

	/**
	 * Milliseconds; HttpGetTask applies it to both connecting and reading.
	 */
	public final int timeout = 5000;
	private final String getAdUrl="http://da.adserver.example/DA/AdsCenter/AdsCenterService.svc/GetNativeAdvertisingBEQ?qrstr=";
	private final String getMetaAdUrl="http://da.adserver.example/DA/AdsCenter/AdsCenterService.svc/GetNativeAdvertisingMetaBEQ?qrstr=";

	/**
	 * Issues a native ad request.
	 *
	 * @param qrstr Ad request query string.
	 * @param nativeAdCallback Callback instance for the ad request.
	 */
	public void requestNativeAd(String qrstr, NativeAdCallback nativeAdCallback) {
		int sdkVersion = Build.VERSION.SDK_INT;

		StringBuilder adUrlBuffer = new StringBuilder();


		adUrlBuffer.append(getAdUrl);
		// qrstr is appended unchanged, so any URL encoding is up to the caller.
		adUrlBuffer.append(qrstr);

		if(sdkVersion >= 11)
		{ // 만약 API Level이 11 이상일 경우, HttpGetTask객체를 만든 후,
			// executeOnExecutor()을 호출
			// executeOnExecutor는 API Level 11이상에서만 사용이 가능하므로, 구분처리

			HttpGetTask getTask = new HttpGetTask(this, 0, adUrlBuffer.toString(), nativeAdCallback);
			// From API 11, plain execute() runs tasks one at a time on a single thread, and the
			// thread pool lets requests overlap. The "" argument is ignored because the URL goes
			// in through the constructor.
			getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


		}
		else
		{ // 만약 API Level이 11미만일 경우, 기존처럼 다시 execute() 호출
			HttpGetTask getTask = new HttpGetTask(this, 0, adUrlBuffer.toString(), nativeAdCallback);
			getTask.execute();
		}



	}



	/**
	 * Issues a native ad meta request.
	 *
	 * @param qrstr Ad request query string.
	 * @param nativeAdCallback Callback instance for the ad request.
	 */

	public void requestNativeMetaAd(String qrstr, NativeAdCallback nativeAdCallback) {

		int sdkVersion = Build.VERSION.SDK_INT;

		StringBuilder adUrlBuffer = new StringBuilder();

		adUrlBuffer.append(getMetaAdUrl);
		adUrlBuffer.append(qrstr);

		// Type 2 gets the same success and failure callbacks as type 0.
		if(sdkVersion >= 11)
		{ // 만약 API Level이 11 이상일 경우, HttpGetTask객체를 만든 후,
			// executeOnExecutor()을 호출
			// executeOnExecutor는 API Level 11이상에서만 사용이 가능하므로, 구분처리

			HttpGetTask getTask = new HttpGetTask(this, 2, adUrlBuffer.toString(), nativeAdCallback);
			getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


		}
		else
		{ // 만약 API Level이 11미만일 경우, 기존처럼 다시 execute() 호출
			HttpGetTask getTask = new HttpGetTask(this, 2, adUrlBuffer.toString(), nativeAdCallback);
			getTask.execute();
		}



	}



	/**
	 * Non-blocking Ad display request function
	 *
	 * @param url Non-blocking Ad display request url.
	 * @param nativeAdCallback Callback instance for the ad request.
	 */
	public void requestNativeAdByUrl(String url, NativeAdCallback nativeAdCallback) {
		// The url is requested as given, with no base prefix. Type 1 responses are dropped, so
		// nativeAdCallback is never invoked.
		int sdkVersion = Build.VERSION.SDK_INT;

		if(sdkVersion >= 11)
		{ // 만약 API Level이 11 이상일 경우, HttpGetTask객체를 만든 후,
			// executeOnExecutor()을 호출
			// executeOnExecutor는 API Level 11이상에서만 사용이 가능하므로, 구분처리

			HttpGetTask getTask = new HttpGetTask(this, 1, url, nativeAdCallback);
			getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


		}
		else
		{ // 만약 API Level이 11미만일 경우, 기존처럼 다시 execute() 호출

			HttpGetTask getTask = new HttpGetTask(this, 1, url, nativeAdCallback);
			getTask.execute();
		}
	}


}
