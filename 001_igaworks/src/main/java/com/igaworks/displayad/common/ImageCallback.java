package com.igaworks.displayad.common;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that ImageLoader.loadImage loaded, or null when the download failed.
 */
public interface ImageCallback {
	/**
	 * Implementations must check for null before using the bitmap.
	 */
	void onBitmapLoaded(Bitmap bitmap);
}
