/*
 * Header hint that maps pull-down states to prompts in a 60dp strip.
 */
package com.lanrezo.ppcontrol.listview;

import android.content.Context;

/**
 * Header above the list, revealed by pulling down.
 */
public class HeaderLoadingLayout extends LoadingLayout {

    public HeaderLoadingLayout(Context context) {
        super(context, 60);
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText("松开刷新");
                break;
            case REFRESHING:
                mHintView.setText("正在刷新...");
                break;
            // Every other state, including NO_MORE_DATA and PULL_TO_REFRESH, shows the pull-down
            // prompt.
            default:
                mHintView.setText("下拉刷新");
                break;
        }
    }
}
