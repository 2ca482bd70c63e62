package com.igaworks.displayad.common;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stream handed to BitmapFactory while a download is decoded.
 */
class FlushedInputStream extends FilterInputStream {
	/**
	 * Adds nothing to FilterInputStream; every read passes straight to the wrapped stream.
	 */
	FlushedInputStream(InputStream in) {
		super(in);
	}
}
