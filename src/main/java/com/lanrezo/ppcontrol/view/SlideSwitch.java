package com.lanrezo.ppcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb on the left (off) or right (on) and a short
 * text on the free side. A tap toggles it. Every change of state, including setState, is reported
 * to the SlideListener through open() or close().
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = 0xFFFF8C00;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private boolean mIsOpen = false;
    private String mSwitchText = "";
    private SlideListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * Moves the thumb to the given side and calls the listener's open() or close().
     */
    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        invalidate();
        if (mListener != null) {
            if (isOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    public void setSwitchText(String text) {
        mSwitchText = text == null ? "" : text;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        setState(!mIsOpen);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;

        mPaint.setColor(mIsOpen ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float gap = height / 10;
        float thumbX = mIsOpen ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, radius, radius - gap, mPaint);

        mPaint.setTextSize(height / 2);
        float textX = mIsOpen ? (width - height) / 2 : height + (width - height) / 2;
        float textY = radius - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mSwitchText, textX, textY, mPaint);
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
