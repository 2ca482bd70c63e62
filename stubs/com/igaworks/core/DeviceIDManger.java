// Stand-in for the maker's support library (com.igaworks.core): the advertising-id lookup answers as on
// a device without Google Play services, with no id (null), on a thread of its own.
package com.igaworks.core;

import android.content.Context;

public class DeviceIDManger {
	private static DeviceIDManger instance;

	public static synchronized DeviceIDManger getInstance(Context context) {
		if (instance == null) instance = new DeviceIDManger();
		return instance;
	}

	public void getAndroidADID(Context context, final AdvertisingIdClient.ADIDCallbackListener listener) {
		new Thread() {
			public void run() {
				listener.onResult(null);
			}
		}.start();
	}
}
