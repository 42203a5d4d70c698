// Stand-in for CalendarView's OnPagerChangeListener: told when the shown month changes.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date is {year, month (1-12), 1}. */
    void onPagerChanged(int[] date);
}
