/*
 * Tests the alarm-setting page reached from a device's camera page: the defaults when nothing is
 * stored, switching the alarm on, picking a start time and weekdays, and saving when the page is
 * left. Each page is built from the intent that the camera page's alarm button starts, and open
 * waits until the three time texts have loaded. The day-select page is built separately, and its
 * result is fed back to the settings page by hand. The global data changed by cameraIntent is put
 * back after every test.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MonitorAlarmSettingActivityTest {
    /**
     * These are the day rows in layout order; a tap on a row toggles that day.
     */
    private static final int[] DAYS = {R.id.rl_day_one, R.id.rl_day_two, R.id.rl_day_three, R.id.rl_day_four,
            R.id.rl_day_five, R.id.rl_day_six, R.id.rl_day_seven};

    @After
    public void restoreGlobalData() {
        MonitorCameraActivityTest.restoreGlobal();
    }

    @Test
    public void noStoredSettingShowsDefaultsAndLeavingSavesOnlyChanges() {
        Intent setting = alarmIntent("DEV004");
        MonitorAlarmSettingActivity a = open(setting);
        // With no stored setting the range is the whole day on every day, and the time rows stay
        // disabled while the switch is off.
        assertEquals("00:00 23:59 每天", times(a));
        assertFalse(a.findViewById(R.id.rl_alarm_start_time).isEnabled());
        a.findViewById(R.id.im_back).performClick();
        assertTrue(a.isFinishing());

        MonitorAlarmSettingActivity b = open(setting);
        // The first page was left without changes, so it must not have saved, and no success toast
        // is expected here.
        assertNotEquals("报警设置成功", AppSteps.latestToast());
        b.findViewById(R.id.alarm_switch).performClick();
        assertTrue(b.findViewById(R.id.rl_alarm_start_time).isEnabled());
        pick(b, R.id.rl_alarm_start_time, 7, 15);
        b.findViewById(R.id.rl_alarm_date).performClick();
        Intent dayPage = AppSteps.nextStarted(b);
        MonitorDaySelectActivity days = Robolectric.buildActivity(MonitorDaySelectActivity.class, dayPage).setup().get();
        // Every day starts selected, so these taps turn off five rows and leave rows 1 and 3,
        // which the page shows as its second and fourth weekday names.
        for (int day : new int[]{DAYS[0], DAYS[2], DAYS[4], DAYS[5], DAYS[6]}) {
            days.findViewById(day).performClick();
        }
        days.findViewById(R.id.im_back).performClick();
        // The day page was built outside the settings page, so its result is handed back by hand
        // with the same request intent.
        shadowOf(b).receiveResult(dayPage, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertEquals("07:15 23:59 周二,周四", times(b));
        b.onBackPressed();
        assertTrue(b.isFinishing());
        // Saving finishes after the page does, so the success toast is waited for instead of
        // asserted at once.
        AppSteps.waitFor(() -> "报警设置成功".equals(AppSteps.latestToast()));

        // Reopening with the same intent reads back the stored range and days, and the switch that
        // was saved on enables the time rows.
        MonitorAlarmSettingActivity c = open(setting);
        assertEquals("07:15 23:59 周二,周四", times(c));
        assertTrue(c.findViewById(R.id.rl_alarm_start_time).isEnabled());
    }

    @Test
    public void startNotBeforeEndStaysOpenAndDaySelectNeedsADay() {
        MonitorAlarmSettingActivity a = open(alarmIntent("DEV005"));
        a.findViewById(R.id.alarm_switch).performClick();
        // A start of 23:59 equals the default end of 23:59, so the start-before-end check fails
        // and back shows a dialog instead of finishing.
        pick(a, R.id.rl_alarm_start_time, 23, 59);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals("提示\n开始时间必须早于结束时间!\n确定\n",
                AppSteps.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        a.findViewById(R.id.rl_alarm_date).performClick();
        MonitorDaySelectActivity days = Robolectric.buildActivity(MonitorDaySelectActivity.class, AppSteps.nextStarted(a)).setup().get();
        // Tapping all seven rows from the every-day start deselects them all, so back is refused
        // and a toast is shown.
        for (int day : DAYS) {
            days.findViewById(day).performClick();
        }
        days.onBackPressed();
        assertFalse(days.isFinishing());
        assertEquals("至少选择一个", AppSteps.latestToast());
    }

    /** What the alarm button of the device's camera page starts; the camera page is opened from the list. */
    private static Intent alarmIntent(String deviceId) {
        MonitorCameraActivity camera = MonitorCameraActivityTest.openCamera(deviceId);
        camera.findViewById(R.id.bt_alarm).performClick();
        return AppSteps.nextStarted(camera);
    }

    private static MonitorAlarmSettingActivity open(Intent setting) {
        MonitorAlarmSettingActivity page = Robolectric.buildActivity(MonitorAlarmSettingActivity.class, setting).setup().get();
        // When all three texts are empty the joined string is two spaces, so a length above four
        // means the stored or default values have been filled in.
        AppSteps.waitFor(() -> times(page).length() > 4);
        return page;
    }

    private static String times(MonitorAlarmSettingActivity page) {
        return ((TextView) page.findViewById(R.id.tx_alarm_starttime)).getText() + " "
                + ((TextView) page.findViewById(R.id.tx_alarm_endtime)).getText() + " "
                + ((TextView) page.findViewById(R.id.tx_alarm_date)).getText();
    }

    /** Taps the time row, turns the picker's hour and minute wheels and taps 确定 (top right). */
    private static void pick(MonitorAlarmSettingActivity page, int row, int hour, int minute) {
        page.findViewById(row).performClick();
        // In the picker dialog, the first child of the content holds the button bar at index 0 and
        // the wheel row at index 1; only wheels 0 and 2 are turned.
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(2)).setValue(minute);
        // This checks the layout assumption that the third bar child is the confirm button before
        // it is tapped.
        assertEquals("确定", ((TextView) bar.getChildAt(2)).getText().toString());
        bar.getChildAt(2).performClick();
    }
}
