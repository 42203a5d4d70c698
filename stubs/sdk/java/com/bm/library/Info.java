// Stand-in for PhotoView's Info: the on-screen bounds of an image view, used as the start or end of
// the open/close animation.
package com.bm.library;

import android.graphics.RectF;

public class Info {

    private final RectF mRect;

    Info(RectF rect) {
        mRect = rect;
    }

    /** Bounds in screen coordinates. */
    public RectF getRect() {
        return new RectF(mRect);
    }
}
