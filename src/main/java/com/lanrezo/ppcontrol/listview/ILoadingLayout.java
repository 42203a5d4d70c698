/*
 * Defines what a pull-to-refresh header or footer view provides: it holds one State value, reacts
 * to pull progress and reports its content size.
 */
package com.lanrezo.ppcontrol.listview;

public interface ILoadingLayout {

    /**
     * 设置状态
     *
     * @param state
     */
    void setState(State state);

    /**
     * 获取状态
     *
     * @return
     */
    State getState();

    /**
     * 滑动时回调
     *
     * @param scale
     */
    void onPull(float scale);

    int getContentSize();

    public enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
    }
}
