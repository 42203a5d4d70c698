package com.lanrezo.ppcontrol.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorCameraActivity;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.activity.MonitorAlarmSettingActivity;
import com.lanrezo.ppcontrol.activity.MonitorMapActivity;
import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.model.CustomDataModelImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The camera page: the device list, adding by QR scan, remark and delete, watching, the map and
 * alarm buttons (its demo video button is followed into the player in MonitorPlayActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    private ActivityController<MonitorMainActivity> controller;
    private MonitorMainActivity activity;

    @After
    public void releaseDevices() {
        for (String id : new String[]{"DEV001", "DEV002", "DEV008", "DEV009"}) {
            AppSteps.device(m -> m.deviceDelete(id));
        }
    }

    @Test
    public void listShowsBoundDevicesAndReloadsOnReturn() {
        AppSteps.signIn("13600000011");
        openMain();
        AppSteps.waitFor(() -> view(R.id.ll_no_device).getVisibility() == View.VISIBLE);
        String tips = AppSteps.screenText(view(R.id.ll_no_device));
        assertTrue(tips, tips.contains("您还没有添加监控手机") && tips.contains("点击右上角的“+”扫描二维码即可添加"));

        String phone = "13600000011";
        AppSteps.device(m -> m.deviceAdd(phone, "DEV001"));
        AppSteps.device(m -> m.deviceAdd(phone, "DEV002"));
        AppSteps.device(m -> m.changeRemark("DEV001", "客厅"));
        controller.pause().stop();
        controller.restart().start().resume();
        AppSteps.waitFor(() -> rows().contains("小米 8"));
        assertTrue(row(0), row(0).startsWith("客厅\n电量 86%\n"));
        assertTrue(row(1), row(1).startsWith("小米 8\n电量 64%\n"));
        assertEquals(View.GONE, view(R.id.ll_no_device).getVisibility());
    }

    @Test
    public void scanAddsTheDeviceAndARefusedBindShowsTheMessage() {
        AppSteps.signIn("13600000012");
        openMain();
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);

        scanFor("DEV001");
        AppSteps.waitFor(() -> rows().contains("华为 Mate 20"));

        scanFor("DEV404");
        AppSteps.waitFor(() -> "设备不存在".equals(AppSteps.latestToast()));
    }

    @Test
    public void remarkAndDelete() {
        String phone = "13600000013";
        AppSteps.signIn(phone);
        AppSteps.device(m -> m.deviceAdd(phone, "DEV002"));
        openMain();
        AppSteps.waitFor(() -> rows().contains("小米 8"));

        rowView(0, R.id.tx_camera_edit).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("卧室");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppSteps.waitFor(() -> row(0).startsWith("卧室\n"));

        rowView(0, R.id.tx_camera_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive).performClick();
        AppSteps.waitFor(() -> view(R.id.ll_no_device).getVisibility() == View.VISIBLE);
        assertFalse(rows().contains("卧室"));
    }

    @Test
    public void tapOpensLiveViewOrShowsOfflineTip() {
        String phone = "13600000014";
        AppSteps.signIn(phone);
        AppSteps.device(m -> m.deviceAdd(phone, "DEV001"));
        AppSteps.device(m -> m.deviceAdd(phone, "DEV009"));
        openMain();
        AppSteps.waitFor(() -> rows().contains("一加 6T"));

        rowView(0, R.id.rl_camera_item).performClick();
        Intent live = next();
        assertEquals(MonitorCameraActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("DEV001", ((CameraEntity) live.getParcelableExtra(MonitorCameraActivity.DEVICE_INFO)).getDeviceId());
        assertEquals("rtmp://live.monitor.example/live/DEV001", live.getStringExtra(MonitorCameraActivity.PLAY_URL));
        assertEquals(0, live.getIntExtra(MonitorCameraActivity.DEVICE_TYPE, -1));

        rowView(1, R.id.rl_camera_item).performClick();
        AppSteps.waitFor(() -> "设备不在线，请确认对方手机已联网并打开“手机采集软件”".equals(AppSteps.latestToast()));
        assertEquals(null, AppSteps.nextStarted(activity));
    }

    @Test
    public void mapAndAlarmButtonsOpenTheirPagesOrShowNoLocationTip() {
        String phone = "13600000015";
        AppSteps.signIn(phone);
        AppSteps.device(m -> m.deviceAdd(phone, "DEV001"));
        AppSteps.device(m -> m.deviceAdd(phone, "DEV008"));
        openMain();
        AppSteps.waitFor(() -> rows().contains("红米 Note 7"));

        rowView(0, R.id.tx_camera_map).performClick();
        Intent map = AppSteps.nextStarted(activity);
        assertEquals(MonitorMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("DEV001", ((CameraEntity) map.getParcelableExtra(MonitorMapActivity.DEVICE_INFO)).getDeviceId());
        assertEquals(0, map.getIntExtra(MonitorMapActivity.OPEN_SOURCE, -1));

        rowView(1, R.id.tx_camera_map).performClick();
        AppSteps.waitFor(() -> "暂未获取到该设备的位置，请确认对方手机已开启定位".equals(AppSteps.latestToast()));

        rowView(0, R.id.tx_camera_alarm).performClick();
        Intent alarm = AppSteps.nextStarted(activity);
        assertEquals(MonitorAlarmSettingActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("DEV001", alarm.getStringExtra(MonitorAlarmSettingActivity.DEVICE_ID));
    }

    private void openMain() {
        controller = Robolectric.buildActivity(MonitorMainActivity.class).setup();
        activity = controller.get();
        AppSteps.waitFor(() -> "我的".equals(((TextView) view(R.id.bottombar_content4)).getText().toString())
                && new CustomDataModelImpl().getCustomData().getMessageTip() != null);
    }

    /** Scans the text with the scanner the add button starts. */
    private void scanFor(String contents) {
        view(R.id.tx_add_device).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        Intent result = new Intent("com.google.zxing.client.android.SCAN");
        result.putExtra("SCAN_RESULT", contents);
        result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private Intent next() {
        Intent[] started = new Intent[1];
        AppSteps.waitFor(() -> (started[0] = AppSteps.nextStarted(activity)) != null);
        return started[0];
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String rows() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return AppSteps.screenText(view(R.id.lv_camera));
    }

    private String row(int position) {
        rows();
        return AppSteps.screenText(((ListView) view(R.id.lv_camera)).getChildAt(position));
    }

    private View rowView(int position, int id) {
        rows();
        return ((ListView) view(R.id.lv_camera)).getChildAt(position).findViewById(id);
    }

}
