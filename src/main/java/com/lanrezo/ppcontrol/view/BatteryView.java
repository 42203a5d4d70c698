package com.lanrezo.ppcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal battery: an outlined body with a small head on the right, filled from the left in
 * proportion to the power (0 to 100). Outline, head and fill share one colour.
 */
public class BatteryView extends View {

    private int mColor = Color.GRAY;
    private int mPower = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /**
     * Values outside 0 to 100 are clamped for drawing.
     */
    public void setPower(int power) {
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float stroke = Math.max(1f, height / 10f);
        float headWidth = width / 12f;
        float bodyRight = width - headWidth;

        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(bodyRight, height / 3f, width, height * 2f / 3f);
        canvas.drawRect(mRect, mPaint);

        float inner = stroke * 2;
        float fillWidth = (bodyRight - inner * 2) * mPower / 100f;
        mRect.set(inner, inner, inner + fillWidth, height - inner);
        canvas.drawRect(mRect, mPaint);
    }
}
