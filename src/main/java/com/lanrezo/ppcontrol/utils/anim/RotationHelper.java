/*
 * Starts Y-axis 3D rotations on a view group about its center, in two variants: one that reports
 * its progress through a listener, and one with no listener that falls back to half the screen
 * size when the view has not been measured yet. Both run for 500 ms with an accelerating
 * interpolator and keep the final angle. Neither method waits for the animation to finish.
 */
package com.lanrezo.ppcontrol.utils.anim;

import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.utils.ScreenUtil;

/**
 * 帮助实现动画
 */
public class RotationHelper {
    /**
     * 以视图中心为轴做Y轴3D旋转，动画状态通过listener回调
     */
    public void applyFirstRotation(ViewGroup view, float start, float end, Animation.AnimationListener
            listener) {
        // Uses the view's current size as is, so a call made before layout has width and height 0
        // and puts the pivot at (0, 0), unlike applyLastRotation.
        float centerX = view.getWidth() / 2.0f;
        float centerY = view.getHeight() / 2.0f;
        Log.e("centerX =" + centerX, "centerX");
        Log.e("centerY =" + centerY, "centerY");
        RotateY3dAnimation rotation = new RotateY3dAnimation(start, end, centerX, centerY, 310.0f,
                true);
        rotation.setDuration(500);
        // Fill-after keeps the view at the end angle once the 500 ms run is over, instead of
        // snapping back to the start angle.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(listener);
        view.startAnimation(rotation);
    }

    /**
     * 以视图中心为轴做Y轴3D旋转，视图尚未测量（宽高为0）时以屏幕中心为准
     */
    public void applyLastRotation(ViewGroup view, float start, float end) {
        float centerX;
        float centerY;

        // Each axis falls back on its own. For example, width 0 on a 1080 px wide screen gives
        // centerX 540, while a measured height of 800 still gives centerY 400.
        if (view.getWidth() == 0) {
            centerX = ScreenUtil.screenWidth(MyApplication.getInstance()) / 2.0f;
        } else {
            centerX = view.getWidth() / 2.0f;
        }

        if (view.getHeight() == 0) {
            centerY = ScreenUtil.screenHeight(MyApplication.getInstance()) / 2.0f;
        } else {
            centerY = view.getHeight() / 2.0f;
        }

        Log.e("centerX =" + centerX, "centerX");
        Log.e("centerY =" + centerY, "centerY");

        RotateY3dAnimation rotation = new RotateY3dAnimation(start, end, centerX, centerY, 310.0f,
                false);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(rotation);


    }
}
