package com.igaworks.displayad.activity;

/**
 * Receives the measured width and height of the fitted image.
 */
public interface SizeChangedListener {

    public abstract void onSizeChanged(int width, int height);
}
