package com.lanrezo.ppcontrol.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * Converts scaled pixels to pixels, rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
