/*
 * Computes the size of an activity's default display and its ratio to a 720x1280 reference layout,
 * and keeps both in static fields shared by every caller in the process. initScale must run before
 * getScaleX and getScaleY return anything but 1.0. The two getScreen methods read the size again
 * on each call and leave the cached fields alone. On API 13 and later the size comes from
 * Display.getSize; older releases use getWidth and getHeight.
 */
package com.igaworks.displayad.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

public class DisplayScale {

    /**
     * Stays 1.0 until initScale runs.
     */
    private static double scaleX = 1.0;
    private static double scaleY = 1.0;
    /**
     * Pixel size last read by initScale; 0 before it runs.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    // Scales are relative to a 720x1280 reference screen in the current orientation
    public static void initScale(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // Example: a 1080x1920 portrait screen gives 1080/720 = 1.5 and 1920/1280 = 1.5; a
        // 1920x1080 landscape screen divides by the swapped reference and also gives 1.5 and 1.5.
        try {
            Configuration currentConfiguration = act.getResources().getConfiguration();
            if (currentConfiguration != null && currentConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                scaleX = screenWidth / 720.0;
                scaleY = screenHeight / 1280.0;
            } else {
                scaleX = screenWidth / 1280.0;
                scaleY = screenHeight / 720.0;
            }
        } catch (Exception e) {
            // If reading the configuration throws, the portrait reference is used.
            scaleX = screenWidth / 720.0;
            scaleY = screenHeight / 1280.0;
        }
    }

    public static double getScaleX() {
        return scaleX;
    }

    public static double getScaleY() {
        return scaleY;
    }

    /**
     * Returns 0 when the activity or its display cannot be read, because the exception is
     * swallowed.
     */
    public static int getScreenWidth(Activity act) {
        int screenWidth = 0;
        try {
            Display display = act.getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            } else {
                screenWidth = display.getWidth();
            }
        } catch (Exception e) {
        }

        return screenWidth;
    }

    /**
     * Same as getScreenWidth but for height; returns 0 on any failure.
     */
    public static int getScreenHeight(Activity act) {
        int screenHeight = 0;
        try {
            Display display = act.getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                display.getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = display.getHeight();
            }
        } catch (Exception e) {
        }
        return screenHeight;
    }
}
