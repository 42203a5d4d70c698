/*
 * Base strip for pull headers and footers: the constructor converts a dp height to pixels for
 * getContentSize and adds a centered gray hint TextView. setState forwards only real changes to
 * onStateChanged, where each subclass picks the hint text.
 */
package com.lanrezo.ppcontrol.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base of the header and footer shown above and below the refreshable view: a fixed-height strip
 * with one line of text that follows the state.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Starts at NONE so that the constructor's RESET is a change and sets the first text.
     */
    private State mState = State.NONE;
    private int mContentSize;
    protected TextView mHintView;

    public LoadingLayout(Context context, int heightDp) {
        super(context);
        // For example 60dp at density 1.5 gives 90px; the cast drops any fraction.
        mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getResources().getDisplayMetrics());
        mHintView = new TextView(context);
        mHintView.setTextColor(0xFF999999);
        mHintView.setTextSize(14);
        addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Calls the subclass's onStateChanged before the subclass's own field initializers have
        // run, so that method must not need them for RESET.
        setState(State.RESET);
    }

    @Override
    public void setState(State state) {
        if (mState != state) {
            mState = state;
            onStateChanged(state);
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void onPull(float scale) {
    }

    @Override
    public int getContentSize() {
        return mContentSize;
    }

    protected abstract void onStateChanged(State state);
}
