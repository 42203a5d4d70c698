/*
 * Sends pushes through a local server's send endpoint and waits for the screen or the stored badge
 * count to react. `signIn` waits until a push alias has been saved, because `push` addresses each
 * message by the "alias" preference. `battery` builds a battery push whose message is itself a
 * JSON string. After each test the server drops DEV002, so the device added by the device-change
 * test does not carry over.
 */
package com.lanrezo.ppcontrol.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorCameraActivity;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.view.dragBubble.DragBubbleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Pushes to the main page and the live page: queued on the stub server, they reach MainReceiver
 * through the push stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {

    /**
     * The application context, used to read and write the preferences that pushes and badge counts
     * go through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void releaseDevice() {
        AppSteps.device(m -> m.deviceDelete("DEV002"));
    }

    @Test
    public void alarmMessageAndNotificationRaiseTheBadge() throws Exception {
        signIn("13600000021");
        ActivityController<MonitorMainActivity> main = Robolectric.buildActivity(MonitorMainActivity.class).setup();
        DragBubbleView badge = main.get().findViewById(R.id.badge_view);

        // A "message" push with status 14 raises the badge on the open main page to 1.
        push("message", "{\"status\":14}", null);
        AppSteps.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText()));

        // The notification carries the same status as a JSON string inside the "android" field of
        // extra. It raises the stored count to 2, which the badge shows only after the page pauses
        // and resumes.
        push("notification", null, "{\"android\":\"{\\\"status\\\":14}\"}");
        AppSteps.waitFor(() -> "2".equals(SharePreUtil.getString(app, "badgeCount")));
        main.pause().resume();
        assertEquals("2", badge.getText());
    }

    @Test
    public void deviceChangeMessageReloadsTheList() throws Exception {
        String phone = "13600000022";
        signIn(phone);
        MonitorMainActivity main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        // Waiting for the empty-device view first ensures that the later list comes from the
        // reload the push triggers.
        AppSteps.waitFor(() -> main.findViewById(R.id.ll_no_device).getVisibility() == View.VISIBLE);
        AppSteps.device(m -> m.deviceAdd(phone, "DEV002"));

        // Status 12 makes the page fetch its device list again, now including the added device.
        push("message", "{\"status\":12}", null);
        AppSteps.waitFor(() -> main.findViewById(R.id.lv_camera).getVisibility() == View.VISIBLE
                && AppSteps.screenText(main.findViewById(R.id.lv_camera)).contains("小米 8"));
    }

    @Test
    public void shortMessageReachesTheCameraPageOnlyInFront() throws Exception {
        signIn("13600000023");
        // This is the device the camera page opens on; only battery pushes from DEV001 should
        // change its text.
        CameraEntity device = new CameraEntity();
        device.setDeviceId("DEV001");
        device.setTag("android");
        device.setPower(86);
        device.setOnline(true);
        Intent intent = new Intent(app, MonitorCameraActivity.class)
                .putExtra(MonitorCameraActivity.DEVICE_INFO, device)
                .putExtra(MonitorCameraActivity.PLAY_URL, "rtmp://live.monitor.example/live/DEV001");
        ActivityController<MonitorCameraActivity> camera = Robolectric.buildActivity(MonitorCameraActivity.class, intent).setup();
        TextView battery = camera.get().findViewById(R.id.tx_electricity);

        push("message", battery("DEV001", "15"), null);
        AppSteps.waitFor(() -> "15%".equals(battery.getText().toString()));
        // A value of 15 also switches the text to this color.
        assertEquals(0xFFE53935, battery.getCurrentTextColor());

        // Another device's battery is ignored; the alarm after it shows that it has arrived.
        push("message", battery("DEV004", "55"), null);
        push("message", "{\"status\":14}", null);
        AppSteps.waitFor(() -> "1".equals(SharePreUtil.getString(app, "badgeCount")));
        assertEquals("15%", battery.getText().toString());

        // While the page is paused, DEV001's 30 is dropped and not applied on resume. The alarm
        // push is used to confirm that the earlier push was handled.
        camera.pause();
        push("message", battery("DEV001", "30"), null);
        push("message", "{\"status\":14}", null);
        AppSteps.waitFor(() -> "2".equals(SharePreUtil.getString(app, "badgeCount")));
        camera.resume();
        assertEquals("15%", battery.getText().toString());
    }

    /**
     * Builds a status -2 push whose message is escaped JSON; for DEV001 and 15 it sends
     * {"status":-2,"message":"{\"from\":\"DEV001\",\"content\":\"15\"}"}.
     */
    private static String battery(String from, String percent) {
        return "{\"status\":-2,\"message\":\"{\\\"from\\\":\\\"" + from + "\\\",\\\"content\\\":\\\"" + percent + "\\\"}\"}";
    }

    private void signIn(String phone) {
        AppSteps.signIn(phone);
        // Waits until the push alias preference is non-empty, since pushes cannot be addressed
        // before that.
        AppSteps.waitFor(() -> !SharePreUtil.getString(app, "JPushAlias", "").isEmpty());
    }

    /** Queues a push for the signed-in alias, as the push service would send it. */
    private void push(String type, String message, String extra) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("alias", SharePreUtil.getString(app, "alias"))
                .add("type", type);
        // message and extra are optional form fields and are added only when non-null.
        if (message != null)
            form.add("message", message);
        if (extra != null)
            form.add("extra", extra);
        // The call runs synchronously, and the response is closed to release the connection; its
        // status is not checked.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:9575/push/send")
                .post(form.build()).build()).execute().close();
    }

}
