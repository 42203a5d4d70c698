package com.lanrezo.ppcontrol.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.AlarmSetting;
import com.lanrezo.ppcontrol.model.AlarmSettingModelImpl;
import com.lanrezo.ppcontrol.view.SlideSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 提醒设置
 */
public class MonitorAlarmSettingActivity extends BaseActivity implements View.OnClickListener, AlarmSettingModelImpl.AlarmSettingListener {
    public static final String DEVICE_ID = "deviceId";
    private String deviceId;
    private ImageView imBack;
    private TextView txTitle;
    private TextView txSave;
    private TextView txSwitchTitle;
    private SlideSwitch slideSwitch;
    private LinearLayout llAlarmTime;
    private RelativeLayout rlStartTime;
    private TextView txStartTime;
    private TextView txStartTimeLeft;
    private RelativeLayout rlEndTime;
    private TextView txEndTime;
    private TextView txEndTimeLeft;
    private RelativeLayout rlDate;
    private TextView txDate;
    private TextView txDateLeft;
    private TimePickerView pvTime;
    private static final int START_TIME = 0;
    private static final int END_TIME = 1;
    private int timeTag = START_TIME;
    private boolean dayOne = true;
    private boolean dayTwo = true;
    private boolean dayThree = true;
    private boolean dayFour = true;
    private boolean dayFive = true;
    private boolean daySix = true;
    private boolean daySeven = true;


    private AlarmSettingModelImpl mAlarmModel;
    private Date startTime;
    private Date endTime;
    private AlarmSetting mAlarmSetting = new AlarmSetting();
    private Map<String, String> cacheInit = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_alarm_setting);
        imBack = (ImageView) findViewById(R.id.im_back);
        txTitle = (TextView) findViewById(R.id.tx_title);
        txSave = (TextView) findViewById(R.id.tx_save);
        txSwitchTitle = (TextView) findViewById(R.id.tx_switch_title);
        slideSwitch = (SlideSwitch) findViewById(R.id.alarm_switch);
        llAlarmTime = (LinearLayout) findViewById(R.id.ll_alarm_time);
        rlStartTime = (RelativeLayout) findViewById(R.id.rl_alarm_start_time);
        txStartTime = (TextView) findViewById(R.id.tx_alarm_starttime);
        txStartTimeLeft = (TextView) findViewById(R.id.tx_alarm_starttime_left);
        rlEndTime = (RelativeLayout) findViewById(R.id.rl_alarm_end_time);
        txEndTime = (TextView) findViewById(R.id.tx_alarm_endtime);
        txEndTimeLeft = (TextView) findViewById(R.id.tx_alarm_endtime_left);
        rlDate = (RelativeLayout) findViewById(R.id.rl_alarm_date);
        txDate = (TextView) findViewById(R.id.tx_alarm_date);
        txDateLeft = (TextView) findViewById(R.id.tx_alarm_date_left);
        imBack.setOnClickListener(this);
        txSave.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);
        rlEndTime.setOnClickListener(this);
        rlDate.setOnClickListener(this);
        // There is no explicit save. Leaving the page through back saves any change.
        txSave.setVisibility(View.GONE);
        initTimePicker();
        slideSwitch.setSlideListener(new slideListener());
        // The progress bar stays up until the model reports success or a code 0 failure.
        showProgressbar();
        deviceId = getIntent().getStringExtra(DEVICE_ID);
        mAlarmModel = new AlarmSettingModelImpl(this);
        mAlarmModel.getAlarmSetting(deviceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlarmModel != null)
            mAlarmModel.setListener(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up of BACK are consumed. Only the up event saves, so one press triggers a
        // single saveAndFinish.
        boolean isKeyEvent = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
        } else {
            isKeyEvent = super.dispatchKeyEvent(event);
        }
        return isKeyEvent;
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                saveAndFinish();
                break;
            case R.id.rl_alarm_start_time:
                timeTag = START_TIME;
                // Opens the picker on the current value. If none is set yet, the picker keeps its
                // last date. timeSelected routes the result by the view passed to show.
                if (null != startTime) {
                    Calendar caleStart = Calendar.getInstance();
                    caleStart.setTime(startTime);
                    pvTime.setDate(caleStart);
                }
                pvTime.show(v);
                break;
            case R.id.rl_alarm_end_time:
                timeTag = END_TIME;
                if (null != endTime) {
                    Calendar caleEnd = Calendar.getInstance();
                    caleEnd.setTime(endTime);
                    pvTime.setDate(caleEnd);
                }
                pvTime.show(v);
                break;
            case R.id.rl_alarm_date:
                goToDaySelectPage();
                break;
        }
    }

    //刷新页面为默认
    private void refreshPageWithDefault() {
        // Only HH:mm is shown. Both defaults share the same calendar day, so 00:00 is before 23:59
        // and the default range passes the check in saveAndFinish.
        startTime = new Date(2017, 12, 12, 0, 0);
        endTime = new Date(2017, 12, 12, 23, 59);
        mAlarmSetting = new AlarmSetting();
        mAlarmSetting.setOpenWarn(false);
        mAlarmSetting.setStartTime("" + startTime.getTime());
        mAlarmSetting.setEndTime("" + endTime.getTime());
        refreshPage();
    }

    //刷新页面数据
    private void refreshPage() {
        // Start and end are epoch milliseconds kept as strings. Long.valueOf throws on text that
        // is not numeric.
        Long time1 = Long.valueOf(mAlarmSetting.getStartTime());
        Long time2 = Long.valueOf(mAlarmSetting.getEndTime());
        startTime = new Date(time1);
        endTime = new Date(time2);
        txStartTime.setText(new SimpleDateFormat("HH:mm").format(time1));
        txEndTime.setText(new SimpleDateFormat("HH:mm").format(time2));
        parseWeekDate();
        refreshTimeSlot();
        if (mAlarmSetting.getOpenWarn())
            slideSwitch.setState(true);
        else
            slideSwitch.setState(false);
        // Snapshot of the loaded state. saveAndFinish sends an update only when one of these four
        // values differs.
        cacheInit.put("open", mAlarmSetting.getOpenWarn() + "");
        cacheInit.put("startTime", time1 + "");
        cacheInit.put("endTime", time2 + "");
        // The snapshot stores the display text, not the digit list, so it must come after
        // refreshTimeSlot. saveAndFinish compares against the same text.
        cacheInit.put("week", txDate.getText().toString());
    }

    /**
     * A null week means every day. Digits 1 to 7 stand for Monday to Sunday, matching
     * refreshTimeSlot. For example, "1,3,5" enables days 1, 3 and 5 and clears the rest.
     */
    private void parseWeekDate() {
        String week;
        if (mAlarmSetting.getWeek() == null)
            week = "1,2,3,4,5,6,7";
        else
            week = mAlarmSetting.getWeek();
        if (week.contains("1"))
            dayOne = true;
        else
            dayOne = false;
        if (week.contains("2"))
            dayTwo = true;
        else
            dayTwo = false;
        if (week.contains("3"))
            dayThree = true;
        else
            dayThree = false;
        if (week.contains("4"))
            dayFour = true;
        else
            dayFour = false;
        if (week.contains("5"))
            dayFive = true;
        else
            dayFive = false;
        if (week.contains("6"))
            daySix = true;
        else
            daySix = false;
        if (week.contains("7"))
            daySeven = true;
        else
            daySeven = false;

    }

    //生成上传数据
    private void generateWeekData() {
        String week = "";
        if (dayOne)
            week += "1,";
        if (dayTwo)
            week += "2,";
        if (dayThree)
            week += "3,";
        if (dayFour)
            week += "4,";
        if (dayFive)
            week += "5,";
        if (daySix)
            week += "6,";
        if (daySeven)
            week += "7,";
        // Needs at least one day set. With none, week stays empty and substring(0, -1) throws. For
        // days 1, 3 and 5 "1,3,5," becomes "1,3,5".
        week = week.substring(0, week.length() - 1);
        mAlarmSetting.setWeek(week);
    }

    //保存并结束
    @SuppressWarnings("deprecation")
    private void saveAndFinish() {
        // Compares full Date values, not just HH:mm. If start is not earlier, a dialog is shown
        // and the page stays open.
        if (startTime.before(endTime)) {
            boolean isChanged = false;
            if (!(cacheInit.get("open")).equals(mAlarmSetting.getOpenWarn() + ""))
                isChanged = true;
            if (!(cacheInit.get("startTime")).equals(startTime.getTime() + ""))
                isChanged = true;
            if (!(cacheInit.get("endTime")).equals(endTime.getTime() + ""))
                isChanged = true;
            if (!(cacheInit.get("week")).equals(txDate.getText().toString()))
                isChanged = true;
            if (isChanged) {
                mAlarmSetting.setStartTime(startTime.getTime() + "");
                mAlarmSetting.setEndTime(endTime.getTime() + "");
                generateWeekData();
                // The update is sent and the page closes at once without waiting for the result.
                // onDestroy then clears the model's listener.
                mAlarmModel.updateAlarmSetting(deviceId, mAlarmSetting);
                finish();
            } else
                finish();
        } else
            showTipDialog("开始时间必须早于结束时间!", null);
    }

    //跳转至日期选择页面
    private void goToDaySelectPage() {
        Intent intent = new Intent(this, MonitorDaySelectActivity.class);
        intent.putExtra("dayOne", dayOne);
        intent.putExtra("dayTwo", dayTwo);
        intent.putExtra("dayThree", dayThree);
        intent.putExtra("dayFour", dayFour);
        intent.putExtra("dayFive", dayFive);
        intent.putExtra("daySix", daySix);
        intent.putExtra("daySeven", daySeven);
        startActivityForResult(intent, 0);
    }


    private void refreshTimeSlot() {
        if (dayOne && dayTwo && dayThree && dayFour && dayFive && daySix && daySeven)
            txDate.setText("每天");
        else {
            String strDay = "";
            if (dayOne)
                strDay += "周一,";
            if (dayTwo)
                strDay += "周二,";
            if (dayThree)
                strDay += "周三,";
            if (dayFour)
                strDay += "周四,";
            if (dayFive)
                strDay += "周五,";
            if (daySix)
                strDay += "周六,";
            if (daySeven)
                strDay += "周日,";
            // Same rule as the upload string: at least one day must be set, or substring(0, -1)
            // throws.
            strDay = strDay.substring(0, strDay.length() - 1);
            txDate.setText(strDay);
        }
    }

    //确定时间回调
    private void timeSelected(Date date, View v) {
        String strTime = new SimpleDateFormat("HH:mm").format(date);
        switch (v.getId()) {
            case R.id.rl_alarm_start_time:
                startTime = date;
                txStartTime.setText(strTime);
                break;
            case R.id.rl_alarm_end_time:
                endTime = date;
                txEndTime.setText(strTime);
                break;
        }
    }

    //初始化时间选择器
    @SuppressWarnings("deprecation")
    private void initTimePicker() {
        // Only hour and minute are visible (the fourth and fifth flags, labelled 时 and 分), so the
        // date part only seeds the picker.
        Calendar date = Calendar.getInstance();
        date.set(2017, 12, 12, 0, 0);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                timeSelected(date, v);
            }
        }).setType(new boolean[]{false, false, false, true, true, false}).setCancelText("取消").setSubmitText("确定").setContentSize(18).setTitleSize(20)
                .setOutSideCancelable(false).isCyclic(false).setTitleColor(Color.BLACK).setSubmitColor(getResources().getColor(R.color.orange))
                .setCancelColor(getResources().getColor(R.color.orange)).setDate(date)
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(false).build();
    }


    //自定义开关监听器实现
    public class slideListener implements SlideSwitch.SlideListener {
        /**
         * Turning on enables the time and day rows. The flag goes straight into mAlarmSetting and
         * is saved on exit.
         */
        @Override
        public void open() {
            mAlarmSetting.setOpenWarn(true);
            slideSwitch.setSwitchText("开");
            llAlarmTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_bgwhite_with_tb_lines));
            rlStartTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.sl_turn_gray_bg_white));
            rlEndTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.sl_turn_gray_bg_white));
            rlDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.sl_button_white_with_tbline));
            rlStartTime.setEnabled(true);
            rlEndTime.setEnabled(true);
            rlDate.setEnabled(true);
            txStartTimeLeft.setTextColor(getResources().getColor(R.color.orange));
            txStartTime.setTextColor(getResources().getColor(R.color.orange));
            txEndTimeLeft.setTextColor(getResources().getColor(R.color.orange));
            txEndTime.setTextColor(getResources().getColor(R.color.orange));
            txDateLeft.setTextColor(getResources().getColor(R.color.orange));
            txDate.setTextColor(getResources().getColor(R.color.orange));
        }

        @Override
        public void close() {
            mAlarmSetting.setOpenWarn(false);
            slideSwitch.setSwitchText("关");
            llAlarmTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_bgtransparent_with_tb_lines));
            rlStartTime.setBackgroundColor(Color.TRANSPARENT);
            rlEndTime.setBackgroundColor(Color.TRANSPARENT);
            rlDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_bgtransparent_with_tb_lines));
            rlStartTime.setEnabled(false);
            rlEndTime.setEnabled(false);
            rlDate.setEnabled(false);
            txStartTimeLeft.setTextColor(getResources().getColor(R.color.text_gray_one));
            txStartTime.setTextColor(getResources().getColor(R.color.text_gray_one));
            txEndTimeLeft.setTextColor(getResources().getColor(R.color.text_gray_one));
            txEndTime.setTextColor(getResources().getColor(R.color.text_gray_one));
            txDateLeft.setTextColor(getResources().getColor(R.color.text_gray_one));
            txDate.setTextColor(getResources().getColor(R.color.text_gray_one));
        }
    }

    @Override
    public void onSuccess(int code) {

    }

    @Override
    public void onSuccess(int code, AlarmSetting alarmSetting) {
        // A missing start time counts as having no stored setting, so the defaults are shown.
        if(null == alarmSetting || null == alarmSetting.getStartTime())
            refreshPageWithDefault();
        else{
            mAlarmSetting = alarmSetting;
            refreshPage();
        }
        hideProgressbar();
    }

    @Override
    public void onFailed(int code, String error) {
        // Only GET_ALARM_SETTING is handled. It hides the progress bar and closes the page once the
        // dialog is confirmed.
        switch (code){
            case AlarmSettingModelImpl.GET_ALARM_SETTING:
                hideProgressbar();
                showTipDialog(error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {  //选中天回调
            switch (requestCode) {
                case 0:
                    dayOne = data.getBooleanExtra("dayOne", true);
                    dayTwo = data.getBooleanExtra("dayTwo", true);
                    dayThree = data.getBooleanExtra("dayThree", true);
                    dayFour = data.getBooleanExtra("dayFour", true);
                    dayFive = data.getBooleanExtra("dayFive", true);
                    daySix = data.getBooleanExtra("daySix", true);
                    daySeven = data.getBooleanExtra("daySeven", true);
                    refreshTimeSlot();
                    break;
            }
        }
    }
}
