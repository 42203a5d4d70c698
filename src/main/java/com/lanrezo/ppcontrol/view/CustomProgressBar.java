/*
 * Shows a centered loading dialog on a transparent window. onCreate inflates the layout and builds
 * the animations, onStart fades the background in and spins the circle endlessly, and onStop stops
 * the spin and fades the background out, dismissing once that fade ends. Cancel state and an outer
 * key listener are kept in fields, so onKey runs the caller's listener first and closes on Back
 * only when cancelable. destroy drops every view and animation reference, so the dialog is not
 * meant to be shown again after it.
 */
package com.lanrezo.ppcontrol.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.lanrezo.ppcontrol.R;

public class CustomProgressBar extends ProgressDialog implements DialogInterface.OnKeyListener {

    private View mImg;
    private RelativeLayout mBg;
    private RotateAnimation rotateAnim;
    private AlphaAnimation alphaAnim_in;
    private AlphaAnimation alphaAnim_out;
    /**
     * Kept here because setCancelable is overridden. initWidget pushes the value to the base
     * dialog once, so later changes only affect the Back check in onKey.
     */
    private boolean cancelable = false;
    private OnKeyListener mOnKeyListener;

    public CustomProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidget();
    }

    @Override
    public void onStart() {
        // These fields are set in onCreate through initWidget, which the dialog runs before
        // onStart on first show.
        mBg.startAnimation(alphaAnim_in);
        mImg.startAnimation(rotateAnim);
        super.onStart();
    }

    @Override
    protected void onStop() {
        mImg.clearAnimation();
        // The 100 ms fade-out starts after the spin is cleared. Its end listener then finishes the
        // dismissal.
        mBg.startAnimation(alphaAnim_out);
        super.onStop();
    }

    private void initWidget() {
        setContentView(R.layout.layout_progressbar);
        mImg = findViewById(R.id.loading_circle);
        mBg = (RelativeLayout) findViewById(R.id.loading_bg);
        super.setCancelable(cancelable);
        // Registers through super because setOnKeyListener is overridden to store the caller's
        // listener instead of installing it.
        super.setOnKeyListener(this);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initAnim();
    }

    private void initAnim() {
        // A pivot at 0.5 of the view's own size spins the circle about its center, one turn per
        // 2000 ms, linear and repeating until onStop clears it.
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setRepeatMode(RotateAnimation.RESTART);
        rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());

        alphaAnim_in = new AlphaAnimation(0, 1);
        alphaAnim_in.setFillAfter(true);
        alphaAnim_in.setDuration(200);
        alphaAnim_in.setInterpolator(new LinearInterpolator());

        alphaAnim_out = new AlphaAnimation(1, 0);
        alphaAnim_out.setFillAfter(true);
        alphaAnim_out.setDuration(100);
        alphaAnim_out.setInterpolator(new LinearInterpolator());
        alphaAnim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the fill-after alpha of 0, so the background is not left
                // invisible the next time the dialog shows.
                mBg.clearAnimation();
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        if (mOnKeyListener != null)
            result = mOnKeyListener.onKey(dialog, keyCode, event);

        // Back closes the dialog only while it is showing and cancelable, and then reports the key
        // as handled even if the outer listener returned false.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing() && cancelable) {
            dismiss();
            result = true;
        }
        return result;
    }

    public void destroy() {
        mImg = null;
        mBg = null;
        rotateAnim = null;
        alphaAnim_in = null;
        alphaAnim_out = null;
        mOnKeyListener = null;
        // Replaces the content with another layout, detaching the views looked up in initWidget.
        setContentView(R.layout.release);
    }
}
