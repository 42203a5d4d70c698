/*
 * Footer hint that maps pull-up states to prompts in a 50dp strip, using a replaceable text for
 * the no-more-data state.
 */
package com.lanrezo.ppcontrol.listview;

import android.content.Context;

/**
 * Footer below the list, revealed by pulling up. In the NO_MORE_DATA state it shows the text set
 * by setNoMoreDataText.
 */
public class FooterLoadingLayout extends LoadingLayout {

    /**
     * Read on a change into NO_MORE_DATA, so setting it before that change is enough.
     */
    private String mNoMoreDataText = "没有更多数据了";

    public FooterLoadingLayout(Context context) {
        super(context, 50);
    }

    public void setNoMoreDataText(String text) {
        mNoMoreDataText = text;
        // The visible text changes at once only while already in NO_MORE_DATA; otherwise the new
        // text is used on the next change to that state.
        if (getState() == State.NO_MORE_DATA) {
            mHintView.setText(text);
        }
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText("松开加载更多");
                break;
            case REFRESHING:
                mHintView.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                mHintView.setText(mNoMoreDataText);
                break;
            // NONE, RESET and PULL_TO_REFRESH all show the pull-up prompt.
            default:
                mHintView.setText("上拉加载更多");
                break;
        }
    }
}
