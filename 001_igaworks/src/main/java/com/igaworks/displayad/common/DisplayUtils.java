package com.igaworks.displayad.common;

import android.content.Context;

/**
 * The screen's density: 1.0 at 160 dpi.
 */
public class DisplayUtils {
	/**
	 * Multiply dp by this to get pixels: a density of 2.0 turns 50 dp into 100 px.
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
