/*
 * Draws a filled rounded box with a downward triangle under it, then lets TextView paint the text
 * on top. The constructor reserves room for the arrow by adding its height to the bottom padding,
 * so the text stays inside the box. onDraw ends the box at the view height minus the arrow height
 * and puts the triangle's tip on the view's bottom edge, centred horizontally.
 */
package com.lanrezo.ppcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn inside a speech bubble: a rounded box with a small arrow centred on its bottom
 * edge. The text sits in the box, above the arrow.
 */
public class BubbleTextView extends TextView {

    private static final int BUBBLE_COLOR = 0xFFFF8C00;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private final float mArrowHeight;
    private final float mRadius;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and multiplied by the display density; at density 2 the arrow is
        // 12 px high and the corner radius is 8 px.
        float density = getResources().getDisplayMetrics().density;
        mArrowHeight = 6 * density;
        mRadius = 4 * density;
        mPaint.setColor(BUBBLE_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        setTextColor(Color.WHITE);
        int padding = (int) (6 * density);
        // The bottom padding adds the arrow height so the text clears the arrow; at density 2 this
        // gives 12 px at the top, 24 px on each side and 12 + 12 = 24 px at the bottom.
        setPadding(padding * 2, padding, padding * 2, padding + (int) mArrowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float bottom = getHeight() - mArrowHeight;
        mRect.set(0, 0, width, bottom);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);

        // The path object is reused, so it is reset before each draw.
        mPath.reset();
        // The base runs from one arrow height left of centre to one arrow height right of it, so
        // each side slopes at 45 degrees.
        mPath.moveTo(width / 2 - mArrowHeight, bottom);
        mPath.lineTo(width / 2, getHeight());
        mPath.lineTo(width / 2 + mArrowHeight, bottom);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // The superclass draws last, so the text is painted over the bubble rather than under it.
        super.onDraw(canvas);
    }
}
