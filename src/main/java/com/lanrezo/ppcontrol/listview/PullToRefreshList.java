/*
 * Supplies a plain ListView as PullToRefreshBase's refreshable child. It tells the base class when
 * the list rests at its top or bottom edge, which gates pull-down and pull-up. A missing or empty
 * adapter counts as ready in both directions.
 */
package com.lanrezo.ppcontrol.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView; the list is reached with getRefreshView().
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

    public PullToRefreshList(Context context) {
        super(context);
    }

    public PullToRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The list is at its top only when item 0 is first visible and its top edge is not above
        // the top padding. Having no laid-out child yet also counts as ready.
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // With 20 items, item 19 must be visible and the last child's bottom must lie within the
        // bottom padding.
        int lastIndex = adapter.getCount() - 1;
        if (listView.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
