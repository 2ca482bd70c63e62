package com.igaworks.displayad.common;

/**
 * Delays in milliseconds: how long an adapter waits for its network before reporting 5001.
 */
public class AdConstants {
	/**
	 * 10000 ms is ten seconds; BANNER_SHOW_DELAY's 1000 ms is one second.
	 */
	public static final int RESPONSE_TIMEOUT = 10000;
	public static final int BANNER_TIMEOUT = 10000;
	public static final int TIMEOUT = 10000;
	public static final int BANNER_SHOW_DELAY = 1000;
}
