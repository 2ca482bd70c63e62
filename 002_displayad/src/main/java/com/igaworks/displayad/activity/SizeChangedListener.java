package com.igaworks.displayad.activity;

/**
 * Receives the measured width (i) and height (j) of the fitted image.
 */
public interface SizeChangedListener {

    public abstract void onSizeChanged(int i, int j);
}
