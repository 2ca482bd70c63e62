package com.igaworks.displayad.common;

/**
 * AdMob test device id added to every AdMob request when not empty.
 */
public class TestDeviceConfig {
	/**
	 * A compile-time constant, so classes that read it inline the value and must be rebuilt when
	 * it changes.
	 */
	public static final String ADMOB_TEST_DEVICE_ID = "";
}
