/*
 * Builds a single-date picker dialog around a calendar view, with a month header, previous and
 * next month arrows, a close icon and a "choose all" option. create() starts the calendar on
 * initDate, or on today when no initDate was given. It hands the calendar a range that runs from a
 * fixed start date to today. Choosing a date or "all" reports through the DialogCallback, and the
 * dialog closes only when a callback is set and auto-dismiss is on. The window is sized to seven
 * eighths of the screen width.
 */
package com.lanrezo.ppcontrol.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;
import com.othershe.calendarview.weiget.WeekView;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期选择
 */
public class DatePickDialog extends Dialog {

    private static final String TAG ="DatePickDialog" ;

    public DatePickDialog(Context context, int theme) {
        super(context, theme);
    }

    public DatePickDialog(Context context) {
        super(context);
    }

    /**
     * 选择器对象接口
     */
    public static interface DialogCallback {
        //选择 全部
        void chosedAll(String all);
        //选择 日期
        void chosedDate(int[] dates);
    }

    /**
     * 自定义日期选择Dialog 建造类
     */
    public static final class Builder {

        /**
         * Used for inflating the layout, for the screen width, and as the dialog's context.
         */
        private Context context;
        /**
         * Read as {year, month, day}: index 0 and 1 build the month string and header, and index 2
         * completes the day string.
         */
        private int[] initDate;
        private boolean cancelable = true;
        /**
         * Read inside the click and choose handlers at event time, so a later setAutoDismissDialog
         * call also affects dialogs already built.
         */
        private boolean autoDismissDialog = true;
        /**
         * Optional. When it is null, choosing a date or "all" does nothing, and the dialog stays
         * open.
         */
        private DialogCallback mCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 是否自动关闭Dialog，默认true
         */
        public void setAutoDismissDialog(boolean autoDismissDialog){
            // Returns void rather than the Builder, so it cannot be part of a setter chain.
            this.autoDismissDialog = autoDismissDialog;
        }

        /**
         * 设置初始选中日期
         */
        public Builder setInitDate(int[] initDate){
            this.initDate = initDate;
            return this;
        }
        /**
         * 设置返回数据的回调
         */
        public Builder setDialogCallback(DialogCallback callback){
            this.mCallback = callback;
            return this;
        }

        /**
         * 创建自定义的日期选择Dialog
         */
        @SuppressLint("InflateParams")
        public DatePickDialog create(){

            final DatePickDialog datePickDialog = new DatePickDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertDialogView = inflater.inflate(R.layout.dialog_monitor_date_pick,null);

            ImageView im_close = (ImageView) alertDialogView.findViewById(R.id.im_close_date_pick);
            TextView tx_chose_all = (TextView) alertDialogView.findViewById(R.id.tx_date_pick_all);
            TextView tx_picked_date = (TextView) alertDialogView.findViewById(R.id.tx_picked_date);
            ImageView im_last_month = (ImageView) alertDialogView.findViewById(R.id.im_last_month);
            ImageView im_next_month = (ImageView) alertDialogView.findViewById(R.id.im_next_month);
            WeekView weekView = (WeekView) alertDialogView.findViewById(R.id.weekView);
            CalendarView calendarView = (CalendarView) alertDialogView.findViewById(R.id.calendarView);
            weekView.setBackgroundResource(R.color.black_50);


            // Today in "yyyy.MM.dd" form. It serves both as the default initial date and as the
            // end of the range passed to the calendar.
            String currentDyateStr = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

            //设置初始选中日期
            if (initDate == null) {
                // This writes the builder's field, so a later create() call on the same builder
                // reuses this day instead of reading today again.
                initDate= CalendarUtil.strToArray(currentDyateStr);
            }
            // The ints are joined without zero padding: {Y, 3, 5} gives "Y.3" for the month and
            // "Y.3.5" for the day.
            String initMonthStr = initDate[0]+"."+initDate[1];
            String initDayStr = initDate[0]+"."+initDate[1]+"."+initDate[2];

            //初始化日历
            calendarView.setInitDate(initMonthStr).setSingleDate(initDayStr).setDisableStartEndDate("2017.12.10",currentDyateStr).init();
            // The header shows the initial month as year followed by month, and is refreshed from
            // onPagerChanged as the user pages.
            tx_picked_date.setText(initDate[0]+"年"+initDate[1]+"月");

            //监听事件
            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //监听取消
                    datePickDialog.dismiss();
                }
            });

            tx_chose_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回值
                    if (mCallback != null) {
                        // Reports a fixed label instead of a date. The dialog closes only if
                        // auto-dismiss is on.
                        mCallback.chosedAll("全部");
                        if (autoDismissDialog)
                            datePickDialog.dismiss();
                    }
                }
            });

            // The arrows only page the calendar. The header text updates through the calendar's
            // own pager listener below.
            im_last_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上个月
                    calendarView.lastMonth();

                }
            });

            im_next_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //下个月
                    calendarView.nextMonth();
                }
            });

            //以下部分日历控件设置
            calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
                @Override
                public void onPagerChanged(int[] date) {
                    Log.e(TAG, "月份切换回调：" + "\n" + "0:" + date[0] + "  1:" + date[1] + "  2:" + date[2]);
                    // date[0] and date[1] are the year and month of the page now shown. date[2] is
                    // only logged.
                    tx_picked_date.setText(date[0]+"年"+date[1]+"月");
                }
            });

            // A single tap on a day both reports the date and may close the dialog, so there is no
            // separate confirm step.
            calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
                @Override
                public void onSingleChoose(View view, DateBean date) {
                    Log.e(TAG, "单选回调：" + "\n" + "SolarHoliday:" + date.getSolarHoliday() + "\n" + "Term:" + date.getTerm() + "\n" + "Solar:" + date.getSolar()[0] + date.getSolar()[1] + date.getSolar()[2]);
                    //返回值
                    if (mCallback != null) {
                        // The array from getSolar() is passed on unchanged, read as year, month,
                        // day in the log above. The dialog closes only after the callback returns,
                        // and only when auto-dismiss is on.
                        mCallback.chosedDate(date.getSolar());
                        if (autoDismissDialog)
                            datePickDialog.dismiss();
                    }

                }
            });

            //设置主view
            datePickDialog.setContentView(alertDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //设置宽度
            WindowManager.LayoutParams layoutParams = datePickDialog.getWindow().getAttributes();
            // Wider than the other dialogs: 1080*7 = 7560, then 7560/8 = 945 pixels on a
            // 1080-pixel screen.
            layoutParams.width = ScreenUtil.screenWidth(context)*7 / 8;

            //设置返回键点击是否消失
            datePickDialog.setCancelable(cancelable);

            return datePickDialog;
        }

        /**
         * 设置返回按钮是否可用
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 显示AlertDialog
         * 方便统一管理
         */
        public void show() {
            // Each call builds a new dialog. If no initDate was set, the first call fixes the
            // initial date for every later call on this builder.
            create().show();
        }

    }
}
