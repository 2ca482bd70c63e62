package com.igaworks.displayad.common;

import android.graphics.drawable.ColorDrawable;

/**
 * Placeholder that ties an ImageView to the download task filling it.
 */
class DownloadingDrawable extends ColorDrawable {
	private final ImageDownloadTask task;

	DownloadingDrawable(ImageDownloadTask task) {
		// Color 0 is fully transparent, so the placeholder shows nothing while its image
		// downloads.
		super(0);
		this.task = task;
	}

	ImageDownloadTask getTask() {
		return task;
	}
}
