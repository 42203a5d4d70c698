package com.lanrezo.ppcontrol.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * Width of the display in pixels, for the current orientation.
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display in pixels, for the current orientation.
     */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
