/*
 * Draws a time ruler whose centre x stands for the Calendar's instant, at a fixed number of pixels
 * per minute, and lets a drag shift that instant. setCalendar stores a copy, so later changes to
 * the caller's Calendar do not move the ruler. Touch moves change mCalendar directly and
 * invalidate, and onDraw recomputes every tick from mCalendar on each frame. Tick minutes and
 * labels are read through a clone of mCalendar, so they follow its time zone.
 */
package com.lanrezo.ppcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * A horizontal time ruler centred on the set time, marked by a red line. There is a short tick
 * every minute, a longer one every 5 minutes and a labelled one ("HH:mm") every 10 minutes. When
 * scrolling is allowed, a horizontal drag moves the shown time.
 */
public class ScalePanel extends View {

    /**
     * Milliseconds in one minute; together with mMinuteSpace this converts between pixel offsets
     * and time.
     */
    private static final long MINUTE = 60 * 1000;

    private Calendar mCalendar = Calendar.getInstance();
    private boolean mCanScroll = true;
    /**
     * Horizontal distance between two minute ticks.
     */
    private final float mMinuteSpace;
    private final float mDensity;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX;

    public ScalePanel(Context context) {
        this(context, null);
    }

    public ScalePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // Ten dp per minute; at density 3 that is 30 px, so a 1080 px wide view spans 36 minutes.
        mMinuteSpace = 10 * mDensity;
        mTickPaint.setColor(Color.GRAY);
        mTickPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.RED);
        mCenterPaint.setStrokeWidth(2 * mDensity);
    }

    public void setCalendar(Calendar calendar) {
        mCalendar = (Calendar) calendar.clone();
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, touches go to the default View handling and the time stays
        // unchanged.
        if (!mCanScroll) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right shows earlier times.
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                // A drag of dx pixels shifts the time by dx / mMinuteSpace minutes; at 30 px per
                // minute a 45 px drag to the right subtracts 1.5 minutes, or 90 000 ms. The cast
                // drops any fraction of a millisecond.
                mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() - (long) (dx / mMinuteSpace * MINUTE));
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every action while scrolling is on keeps the MOVE events of the
        // gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2;
        long centerTime = mCalendar.getTimeInMillis();
        // The first whole minute at or left of the visible area.
        long leftTime = centerTime - (long) (centerX / mMinuteSpace * MINUTE);
        // Integer division rounds toward zero, so for times after the epoch this is the minute at
        // or before the left edge; a leftTime of 90 500 ms gives minute 1.
        long minute = leftTime / MINUTE;
        // Ticks are read through a separate Calendar so that setting its time never alters
        // mCalendar.
        Calendar tick = (Calendar) mCalendar.clone();
        while (true) {
            long time = minute * MINUTE;
            // Each tick's x is the centre plus its offset from the centre time in minutes times
            // mMinuteSpace; the loop ends at the first tick past the right edge.
            float x = centerX + (time - centerTime) / (float) MINUTE * mMinuteSpace;
            if (x > width) {
                break;
            }
            tick.setTimeInMillis(time);
            int minuteOfHour = tick.get(Calendar.MINUTE);
            float tickHeight;
            // Labelled ticks reach half the height, 5-minute ticks a third and the others a fifth;
            // labels sit 2 dp above the bottom.
            if (minuteOfHour % 10 == 0) {
                tickHeight = height / 2;
                canvas.drawText(String.format("%02d:%02d", tick.get(Calendar.HOUR_OF_DAY), minuteOfHour),
                        x, height - 2 * mDensity, mTextPaint);
            } else if (minuteOfHour % 5 == 0) {
                tickHeight = height / 3;
            } else {
                tickHeight = height / 5;
            }
            canvas.drawLine(x, 0, x, tickHeight, mTickPaint);
            minute++;
        }
        // The top baseline and the red centre line are drawn after the ticks, so the centre line
        // covers any tick at the same x.
        canvas.drawLine(0, 0, width, 0, mTickPaint);
        canvas.drawLine(centerX, 0, centerX, height, mCenterPaint);
    }
}
