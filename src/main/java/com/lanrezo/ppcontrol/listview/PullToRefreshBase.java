/*
 * Turns vertical drags on this container into pull-to-refresh and pull-to-load gestures.
 * onInterceptTouchEvent claims a drag once it passes the touch slop in a direction the child is
 * ready for; onTouchEvent then scrolls the container by half the finger movement through
 * pullHeaderLayout or pullFooterLayout, which set the pull states and hint states. Releasing
 * beyond a strip's height makes startRefreshing or startLoading pin that strip in view and call
 * the listener; the caller then has to call the matching complete method to scroll back. While
 * either side is refreshing, no new pull starts.
 */
package com.lanrezo.ppcontrol.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lanrezo.ppcontrol.listview.ILoadingLayout.State;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Negative top and
 * bottom padding keep the header and footer just outside the bounds; a pull scrolls the content
 * to reveal one of them. Releasing past its height starts the refresh (pull down, list at its top)
 * or the load (pull up, list at its end, more data allowed).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The content moves by the finger's distance divided by this.
     */
    private static final float OFFSET_RADIO = 2.0f;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private T mRefreshView;
    private OnRefreshListener<T> mRefreshListener;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;
    private boolean mHasMoreData = true;
    /**
     * True once this container has claimed the current gesture; cleared on down, up and cancel.
     */
    private boolean mIsHandledTouchEvent = false;

    /**
     * Each side keeps its own state; the header mirrors mPullDownState, and the footer mirrors
     * mPullUpState except while it shows no more data.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;

    /**
     * In interception it stays at the down point; in onTouchEvent it moves with each event, so
     * deltas there are per event.
     */
    private float mLastMotionY = -1;
    private int mTouchSlop;
    /**
     * Used by runOnMain to move completion work onto the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Drags shorter than the platform touch slop are left to the child.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // Runs inside this constructor, so a subclass's own field initializers have not run yet
        // when it is called.
        mRefreshView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize()));
        // Weight 1 gives the refreshable view all height left over after the header and footer.
        addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterLayout.getContentSize()));
        // Negative padding equal to the strip heights puts the header above and the footer below
        // the visible area; for example a 60dp header at density 2 is 120px, so padding top is
        // -120 and scrollY -120 shows the whole header.
        setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its first row at the top.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * True when the refreshable view shows its last row at the bottom.
     */
    protected abstract boolean isReadyForPullUp();

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public T getRefreshView() {
        return mRefreshView;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * With false, pulling up only shows the footer's no-more-data text and loads nothing. A new
     * pull-down refresh allows more data again.
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // A footer in NO_MORE_DATA returns to RESET only when more data is allowed again.
        if (!hasMoreData) {
            mFooterLayout.setState(State.NO_MORE_DATA);
        } else if (mFooterLayout.getState() == State.NO_MORE_DATA) {
            mFooterLayout.setState(State.RESET);
        }
    }

    /**
     * May be called from any thread; the work runs on the main looper.
     */
    public void onPullDownRefreshComplete() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The check makes a repeated call, or one with no refresh running, do nothing.
                if (mPullDownState == State.REFRESHING) {
                    mPullDownState = State.RESET;
                    mHeaderLayout.setState(State.RESET);
                    scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * May be called from any thread; the work runs on the main looper.
     */
    public void onPullUpRefreshComplete() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPullUpState == State.REFRESHING) {
                    mPullUpState = State.RESET;
                    // A footer switched to NO_MORE_DATA during the load keeps that text.
                    if (mHasMoreData) {
                        mFooterLayout.setState(State.RESET);
                    }
                    scrollTo(0, 0);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once; from any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private boolean isBusy() {
        // While either side refreshes, new pulls are ignored and the pinned strip stays in view.
        return mPullDownState == State.REFRESHING || mPullUpState == State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both directions off, touches always go to the child.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        // Masking removes the pointer index bits so the action compares with the plain constants.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                // The slop depends on the device; with a slop of 16px, a 10px drag is not claimed,
                // while a 20px downward drag with the list at its top is.
                if (!mIsHandledTouchEvent && !isBusy() && Math.abs(deltaY) > mTouchSlop) {
                    // mLastMotionY stays at the down point, so the whole distance counts.
                    if (mPullRefreshEnabled && deltaY > 0 && isReadyForPullDown()) {
                        mIsHandledTouchEvent = true;
                    } else if (mPullLoadEnabled && deltaY < 0 && isReadyForPullUp()) {
                        mIsHandledTouchEvent = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later events go to
        // onTouchEvent.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                // Claims the down only when a pull direction is enabled, so that later moves
                // arrive here.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                // Moves during a refresh are consumed without scrolling.
                if (isBusy()) {
                    return true;
                }
                // A negative scrollY means the header is partly out, so any move, even upward,
                // keeps adjusting it until it closes at 0.
                if (mPullRefreshEnabled && (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0 && isReadyForPullDown()))) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                } else if (mPullLoadEnabled && (getScrollY() > 0 || (getScrollY() == 0 && deltaY < 0 && isReadyForPullUp()))) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                }
                // The move is consumed even when neither branch scrolled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                if (isBusy()) {
                    return true;
                }
                // The sign of scrollY tells which strip is out on release; at 0 nothing changes.
                if (getScrollY() < 0) {
                    // Only a pull beyond the full height starts a refresh; a shorter one springs
                    // back.
                    if (mPullDownState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mPullDownState = State.RESET;
                        mHeaderLayout.setState(State.RESET);
                        scrollTo(0, 0);
                    }
                } else if (getScrollY() > 0) {
                    if (mPullUpState == State.RELEASE_TO_REFRESH) {
                        startLoading();
                    } else {
                        mPullUpState = State.RESET;
                        // A footer in NO_MORE_DATA keeps that text when it springs back.
                        if (mHasMoreData) {
                            mFooterLayout.setState(State.RESET);
                        }
                        scrollTo(0, 0);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * delta > 0 moves the content down and shows more of the header.
     */
    private void pullHeaderLayout(float delta) {
        // The content scrolls against delta: at scrollY 0 a delta of 30 gives -30, and min(0, …)
        // keeps a pull back up from passing 0 into the footer side; the int cast drops fractions,
        // so a raw move under 2px per event moves nothing.
        int scrollY = Math.min(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);
        int size = mHeaderLayout.getContentSize();
        mHeaderLayout.onPull(-scrollY / (float) size);
        // With a 120px header, scrollY -121 gives RELEASE_TO_REFRESH, while -120 gives
        // PULL_TO_REFRESH.
        mPullDownState = -scrollY > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        mHeaderLayout.setState(mPullDownState);
    }

    /**
     * delta < 0 moves the content up and shows more of the footer.
     */
    private void pullFooterLayout(float delta) {
        // Mirror of pullHeaderLayout: max(0, …) keeps a pull back down from passing 0 into the
        // header side.
        int scrollY = Math.max(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);
        int size = mFooterLayout.getContentSize();
        mFooterLayout.onPull(scrollY / (float) size);
        // Without more data this pull never sets RELEASE_TO_REFRESH, which startLoading needs, and
        // the footer keeps its no-more-data text.
        if (mHasMoreData) {
            mPullUpState = scrollY > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    private void startRefreshing() {
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        // Pins the header exactly in view until onPullDownRefreshComplete scrolls back.
        scrollTo(0, -mHeaderLayout.getContentSize());
        // A refresh restarts paging, so loading is allowed again and a NO_MORE_DATA footer is
        // reset.
        setHasMoreData(true);
        if (mRefreshListener != null) {
            // The listener is called on the touch thread while the header shows its refreshing
            // text.
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        // Pins the footer exactly in view until onPullUpRefreshComplete scrolls back.
        scrollTo(0, mFooterLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }
}
