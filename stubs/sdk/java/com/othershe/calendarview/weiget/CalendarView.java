// Stand-in for CalendarView's month calendar: a 6 x 7 grid of day TextViews (Sunday first) for the
// shown month. Days inside the allowed range can be tapped to choose them; lastMonth/nextMonth move
// the shown month one step.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;

public class CalendarView extends LinearLayout {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private int mYear;
    private int mMonth;
    private int[] mChosen;
    private int[] mRangeStart;
    private int[] mRangeEnd;
    private OnPagerChangeListener mPagerListener;
    private OnSingleChooseListener mChooseListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < COLUMNS; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 12, 0, 12);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The month shown first, "yyyy.M". */
    public CalendarView setInitDate(String date) {
        int[] d = CalendarUtil.strToArray(date);
        mYear = d[0];
        mMonth = d[1];
        return this;
    }

    /** The day shown as chosen, "yyyy.M.d". */
    public CalendarView setSingleDate(String date) {
        mChosen = CalendarUtil.strToArray(date);
        return this;
    }

    /** Only days from start to end (both "yyyy.M.d", inclusive) can be chosen. */
    public CalendarView setDisableStartEndDate(String start, String end) {
        mRangeStart = CalendarUtil.strToArray(start);
        mRangeEnd = CalendarUtil.strToArray(end);
        return this;
    }

    public void init() {
        render();
    }

    public void lastMonth() {
        if (--mMonth < 1) {
            mMonth = 12;
            mYear--;
        }
        pageChanged();
    }

    public void nextMonth() {
        if (++mMonth > 12) {
            mMonth = 1;
            mYear++;
        }
        pageChanged();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        mPagerListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        mChooseListener = listener;
    }

    private void pageChanged() {
        render();
        if (mPagerListener != null) {
            mPagerListener.onPagerChanged(new int[]{mYear, mMonth, 1});
        }
    }

    private void render() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(mYear, mMonth - 1, 1);
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            TextView cell = (TextView) ((LinearLayout) getChildAt(i / COLUMNS)).getChildAt(i % COLUMNS);
            final int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setOnClickListener(null);
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            final int[] date = {mYear, mMonth, day};
            boolean allowed = inRange(date);
            boolean chosen = mChosen != null && compare(mChosen, date) == 0;
            cell.setText(String.valueOf(day));
            cell.setEnabled(allowed);
            cell.setTextColor(chosen ? Color.WHITE : allowed ? Color.BLACK : Color.LTGRAY);
            cell.setBackgroundColor(chosen ? Color.rgb(0xFF, 0x8C, 0x00) : Color.TRANSPARENT);
            if (allowed) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChosen = date;
                        render();
                        if (mChooseListener != null) {
                            mChooseListener.onSingleChoose(v, new DateBean(date.clone()));
                        }
                    }
                });
            } else {
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
        }
    }

    private boolean inRange(int[] date) {
        return (mRangeStart == null || compare(date, mRangeStart) >= 0)
                && (mRangeEnd == null || compare(date, mRangeEnd) <= 0);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
