/*
 * Draws a red filled circle with centred white text and turns touch gestures into a drag by
 * translating the view. On DOWN the raw screen point is saved and the parent is told not to
 * intercept. A MOVE beyond the touch slop starts the drag and reports onDrag once, after which
 * every move translates the view by the raw offset and reports onMove. UP or CANCEL returns the
 * translation to zero and reports either onDismiss, hiding the view, or onRestore. Raw coordinates
 * are used because the view's own coordinates shift while it is translated.
 */
package com.lanrezo.ppcontrol.view.dragBubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A red round badge showing a short text. It can be dragged by touch; released farther than
 * maxDistance from its place it disappears and reports onDismiss, otherwise it goes back to its
 * place and reports onRestore.
 */
public class DragBubbleView extends View {

    private String mText = "";
    private Paint mCirclePaint;
    private Paint mTextPaint;

    /**
     * Distance in pixels a finger must move before the gesture counts as a drag.
     */
    private int mTouchSlop;
    private float mMaxDistance;
    private float mDownX, mDownY;
    private boolean isDragging = false;

    private OnBubbleStateListener mListener;

    public DragBubbleView(Context context) {
        this(context, null);
    }

    public DragBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp; at density 2 the bubble must be released more than 120 px from its place to be
        // dismissed.
        mMaxDistance = 60 * density;

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.RED);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setOnBubbleStateListener(OnBubbleStateListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the smaller side, so the circle fits a view that is not square.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mCirclePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The offsets are computed before the switch; on DOWN they still use the previous
        // gesture's start and are not read.
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                isDragging = false;
                // This stops a scrolling parent from taking the gesture once the finger moves.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Math.hypot gives the straight-line distance; dx 3 and dy 4 give 5 px, which
                // starts a drag only if the slop is under 5 px.
                if (!isDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    isDragging = true;
                    if (mListener != null)
                        mListener.onDrag();
                }
                if (isDragging) {
                    setTranslationX(dx);
                    setTranslationY(dy);
                    if (mListener != null)
                        mListener.onMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                // A tap with no drag ends here, with no callback and the view unchanged.
                if (!isDragging)
                    return true;
                isDragging = false;
                setTranslationX(0);
                setTranslationY(0);
                // Only an UP can dismiss, while a CANCEL always restores however far the bubble
                // went; with a 120 px limit, a release at dx 90 and dy 90 (about 127 px)
                // dismisses.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(dx, dy) > mMaxDistance) {
                    setVisibility(View.INVISIBLE);
                    if (mListener != null)
                        mListener.onDismiss();
                } else {
                    if (mListener != null)
                        mListener.onRestore();
                }
                return true;
        }
        // Other actions, such as further pointers going down or up, go to the default View
        // handling.
        return super.onTouchEvent(event);
    }

    public interface OnBubbleStateListener {
        void onDrag();

        void onMove();

        void onRestore();

        void onDismiss();
    }
}
