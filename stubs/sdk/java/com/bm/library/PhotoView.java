// Stand-in for com.bm.library.PhotoView: an ImageView that reports its on-screen bounds (getInfo) and
// animates from a thumbnail's bounds into its own place (animaFrom) and back again (animaTo).
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final long ANIMA_DURATION = 300;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns zoom handling on; the stand-in ignores it. */
    public void enable() {
    }

    public Info getInfo() {
        return new Info(screenRect());
    }

    /** Grows from the given bounds into this view's own bounds. */
    public void animaFrom(final Info info) {
        if (info == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            // Just made visible and not laid out yet: try once more after layout.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() != 0 && getHeight() != 0) {
                        animaFrom(info);
                    }
                }
            });
            return;
        }
        animate().cancel();
        applyStart(info);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(ANIMA_DURATION).start();
    }

    /** Shrinks back to the given bounds, then resets itself and runs completion. */
    public void animaTo(Info info, final Runnable completion) {
        animate().cancel();
        if (info == null || getWidth() == 0 || getHeight() == 0) {
            resetTransform();
            if (completion != null) {
                post(completion);
            }
            return;
        }
        float[] t = transformTo(info);
        setPivotX(0f);
        setPivotY(0f);
        animate().scaleX(t[0]).scaleY(t[1]).translationX(t[2]).translationY(t[3])
                .setDuration(ANIMA_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        resetTransform();
                        if (completion != null) {
                            completion.run();
                        }
                    }
                }).start();
    }

    private void applyStart(Info info) {
        float[] t = transformTo(info);
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(t[0]);
        setScaleY(t[1]);
        setTranslationX(t[2]);
        setTranslationY(t[3]);
    }

    /** scaleX, scaleY, translationX, translationY that put this view over the given bounds. */
    private float[] transformTo(Info info) {
        RectF own = untransformedScreenRect();
        RectF target = info.getRect();
        float sx = target.width() > 0 ? target.width() / own.width() : 1f;
        float sy = target.height() > 0 ? target.height() / own.height() : 1f;
        return new float[]{sx, sy, target.left - own.left, target.top - own.top};
    }

    private void resetTransform() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    private RectF screenRect() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        return new RectF(loc[0], loc[1], loc[0] + getWidth() * getScaleX(), loc[1] + getHeight() * getScaleY());
    }

    private RectF untransformedScreenRect() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        float left = loc[0] - getTranslationX();
        float top = loc[1] - getTranslationY();
        return new RectF(left, top, left + getWidth(), top + getHeight());
    }
}
