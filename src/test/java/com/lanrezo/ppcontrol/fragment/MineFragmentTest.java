/*
 * Tests the mine tab of the main screen: its account rows, the alarm-settings link, the renew
 * button that appears only after the paid flag is set, and the customer-service dialog that dials
 * only within service hours. `openMineTab` is the shared entry point. It returns the page view,
 * and it hands the activity back through a one-element array because the return value is already
 * taken. `dialAt` moves the default time zone so that the wall clock falls inside or outside the
 * hours, and the test puts the original zone back in a finally block.
 */
package com.lanrezo.ppcontrol.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorAlarmSettingActivity;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.activity.RechargeActivity;
import com.lanrezo.ppcontrol.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Signs in, opens the main screen and taps the mine tab; returns the mine page's view (used by the other mine-page tests). */
    public static View openMineTab(String phone, MonitorMainActivity[] main) {
        AppSteps.signIn(phone);
        main[0] = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        TextView mineTab = main[0].findViewById(R.id.bottombar_content4);
        // Waits until the fourth bottom-bar label reads "我的" before tapping, so the tab is ready
        // to respond.
        AppSteps.waitFor(() -> "我的".equals(mineTab.getText().toString()));
        mineTab.performClick();
        // Idling commits the fragment transaction, after which the "MINE" tag resolves.
        shadowOf(Looper.getMainLooper()).idle();
        return main[0].getFragmentManager().findFragmentByTag("MINE").getView();
    }

    @Test
    public void minePageShowsAccountRowsAndRenewButtonOnlyWhenPaid() {
        MonitorMainActivity[] main = new MonitorMainActivity[1];
        View page = openMineTab("13300000001", main);
        String screen = AppSteps.screenText(page);
        assertTrue(screen, screen.contains("登录账号 13300000001\n提醒设置\n支付记录\n使用帮助\n关于我们\n联系客服\n"));
        // A fresh account stores "false" under hasPay, and the renew button is GONE to match.
        assertEquals("false", SharePreUtil.getString(main[0], "hasPay"));
        assertEquals(View.GONE, page.findViewById(R.id.bt_logout_monotor).getVisibility());

        page.findViewById(R.id.rl_msg_setting).performClick();
        Intent setting = AppSteps.nextStarted(main[0]);
        assertEquals(MonitorAlarmSettingActivity.class.getName(), setting.getComponent().getClassName());
        // When opened from the mine page, the settings intent carries no device id. The activity
        // is then built from that same intent, and its times settle to the full-day default of
        // 00:00 to 23:59.
        assertFalse(setting.hasExtra(MonitorAlarmSettingActivity.DEVICE_ID));
        Activity alarm = Robolectric.buildActivity(MonitorAlarmSettingActivity.class, setting).setup().get();
        TextView start = alarm.findViewById(R.id.tx_alarm_starttime);
        AppSteps.waitFor(() -> "00:00".equals(start.getText().toString()));
        assertEquals("23:59", ((TextView) alarm.findViewById(R.id.tx_alarm_endtime)).getText().toString());

        // Only the test marks the account paid; the page picks it up when the tab is shown again.
        SharePreUtil.saveString(main[0], "hasPay", "true");
        // Switching to the first tab and back to the fourth re-shows the mine fragment. The button
        // is then looked up in the same `page` view that was returned earlier.
        main[0].findViewById(R.id.bottombar_content1).performClick();
        main[0].findViewById(R.id.bottombar_content4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView renew = page.findViewById(R.id.bt_logout_monotor);
        assertEquals(View.VISIBLE, renew.getVisibility());
        assertEquals("去续费", renew.getText().toString());
        renew.performClick();
        Intent recharge = AppSteps.nextStarted(main[0]);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge page is opened in its renew mode.
        assertEquals(RechargeActivity.TYPE_RENEW, recharge.getIntExtra(RechargeActivity.PAGE_TYPE, 0));
    }

    @Test
    public void customerServiceDialsOnlyWithinHoursAndShowsErrors() {
        MonitorMainActivity[] main = new MonitorMainActivity[1];
        View page = openMineTab("13300000002", main);
        // The stub's hours are 09:00-18:00: the phone's time zone puts the clock at 13:xx, then 21:xx.
        TimeZone zone = TimeZone.getDefault();
        // The try/finally puts the default zone back even when an assertion fails, because later
        // tests and `day`-style formatting read it.
        try {
            dialAt(13, page);
            Intent dial = AppSteps.nextStarted(main[0]);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // At 13:xx the dial intent carries the service number as a tel: URI.
            assertEquals("tel:400-800-1234", dial.getDataString());
            dialAt(21, page);
            // At 21:xx no activity starts; a toast repeats the hours instead.
            assertEquals(null, AppSteps.nextStarted(main[0]));
            assertEquals("客服工作时间 09:00-18:00", AppSteps.latestToast());
        } finally {
            TimeZone.setDefault(zone);
        }

        // A failed request: the reply is not service info, so the model's error is shown.
        SharePreUtil.saveString(main[0], "token", "expired");
        page.findViewById(R.id.rl_customer).performClick();
        AppSteps.waitFor(() -> "获取客服信息失败".equals(AppSteps.latestToast()));
        // No dialog is left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sets the phone's zone so that the clock the dial button reads (System.currentTimeMillis: real
     * time, as Robolectric fakes it only for framework code) shows the hour, then taps dial.
     */
    private static void dialAt(int hour, View page) {
        // This is the current UTC hour taken from epoch milliseconds. For example,
        // 1,700,000,000,000 / 3,600,000 = 472,222, and 472,222 % 24 = 22.
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        // The offset floorMod(hour - utcHour + 12, 24) - 12 falls within -12..+11. For hour 13 and
        // utcHour 22 it gives floorMod(3, 24) - 12 = -9, so UTC-9 reads 13:xx; for hour 21 it
        // gives -1, so the clock reads 21:xx. Minutes are unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(hour - utcHour + 12, 24) - 12)));
        page.findViewById(R.id.rl_customer).performClick();
        // The dialog appears only after its info request completes, so this polls for it.
        AppSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("客服工作时间 09:00-18:00", ((TextView) dialog.findViewById(R.id.tx_customer_dialog_tip)).getText().toString());
        // Tapping dial closes the dialog both inside and outside the hours.
        dialog.findViewById(R.id.bt_dial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
