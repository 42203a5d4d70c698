/*
 * Drives the live camera page for a bound device against a local test server. It covers the
 * controls turning on, the device clock and the play-time limit, screenshots by double tap or
 * button, recording into media storage, device commands and push-to-talk, and the button panel,
 * mute and landscape bar. cameraIntent signs in, binds the device and waits for the main list and
 * a refetched global data object. It then overwrites five global data fields and keeps the old
 * values in savedGlobal, which restoreGlobal writes back after each test, here and in other test
 * classes. cmdCodes reads the server's log of commands sent to DEV003.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MonitorCameraActivityTest {
    /**
     * Holds the values that setGlobal replaced, or null when there is nothing to restore. It is
     * static so that other test classes can restore through restoreGlobal.
     */
    private static String[] savedGlobal;

    @After
    public void restoreGlobalData() {
        restoreGlobal();
    }

    @Test
    public void liveViewShowsDeviceClockAndGlobalDataControlsUntilPlayTimeLimit() {
        ActivityController<MonitorCameraActivity> c = Robolectric.buildActivity(MonitorCameraActivity.class, cameraIntent("DEV003")).create();
        MonitorCameraActivity a = c.get();
        // Right after create the capture button is off; it is enabled only once the live view
        // runs, and openCamera waits for the same signal.
        assertFalse(a.findViewById(R.id.im_capture).isEnabled());
        c.start().resume().visible();
        AppSteps.waitFor(() -> a.findViewById(R.id.im_capture).isEnabled());
        String screen = AppSteps.screenText(a.getWindow().getDecorView());
        assertTrue(screen, screen.startsWith("OPPO R17\n"));
        // These labels come from the global data values set in cameraIntent, such as the record
        // button name and the bubble label.
        assertTrue(screen, screen.contains("42%\n电量\n实时画面\n报警\n双击视频画面可以截屏\n截屏\n对讲\n录像\n"));
        assertEquals(0xFF999999, ((TextView) a.findViewById(R.id.tx_electricity)).getCurrentTextColor());
        // The light open flag was set to 0, so the light control is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.relativeLayout_light).getVisibility());
        TextView clock = a.findViewById(R.id.tx_play_time);
        String first = clock.getText().toString();
        assertTrue(first, first.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The clock ticks, so its text must change from the first reading.
        AppSteps.waitFor(() -> !first.equals(clock.getText().toString()));

        // The global data's play time is set to 1 minute.
        int sent = cmdCodes().size();
        // Idling 59 s and then 2 s brackets the one-minute limit: the page is still open at 59 s
        // and finishing by 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());
        // Running out of time sends exactly one more command to the device, with code 14.
        AppSteps.waitFor(() -> cmdCodes().size() == sent + 1);
        assertEquals("14", cmdCodes().get(sent));
    }

    @Test
    public void doubleTapOrCaptureSavesScreenshotThatTheHistoryPageLists() {
        // Screenshots can only be written with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MonitorCameraActivity a = openCamera("DEV003");
        // The folder path ends in the phone number that cameraIntent signs in with.
        File shots = new File(Environment.getExternalStorageDirectory(), "com/lanrezo/ppcontrol/13700000001");
        View video = (View) a.findViewById(R.id.video_view).getParent();
        // One tap followed by 400 ms of idle time must not save anything, but the next two taps,
        // 150 ms apart, do save one screenshot.
        tap(video, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(shots.exists());
        tap(video, 0);
        tap(video, 150);
        AppSteps.waitFor(() -> "截图已保存".equals(AppSteps.latestToast()));
        assertEquals(1, shots.list().length);
        // The capture button saves a second file into the same folder.
        a.findViewById(R.id.im_capture).performClick();
        AppSteps.waitFor(() -> shots.list().length == 2);
        // The history tab groups shots by day, showing today's date line followed by the count of
        // 2.
        assertTrue(historyPage(false).contains(today() + "\n共2张截图\n"));
    }

    @Test
    public void recordBlinksTheRedDotAndAddsTheVideoToMediaStoreAndHistory() {
        MonitorCameraActivity a = openCamera("DEV003");
        ImageView ball = a.findViewById(R.id.im_record_red_ball);
        // Starting a recording shows the tip, whose dot then alternates between the gray and red
        // drawables.
        a.findViewById(R.id.im_record).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_record_tip).getVisibility());
        AppSteps.waitFor(() -> shadowOf(ball.getDrawable()).getCreatedFromResId() == R.drawable.gray_point);
        AppSteps.waitFor(() -> shadowOf(ball.getDrawable()).getCreatedFromResId() == R.drawable.red_point);
        a.findViewById(R.id.im_record).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_record_tip).getVisibility());
        // Stopping hides the tip at once, and the done toast appears only after the file is
        // written.
        AppSteps.waitFor(() -> "录制完成".equals(AppSteps.latestToast()));

        // The video lands in the app-specific Movies folder and is also inserted into the
        // MediaStore under the same display name.
        String[] videos = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lanrezo.ppcontrol/files/Movies").list();
        assertEquals(1, videos.length);
        try (Cursor row = a.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(videos[0], row.getString(0));
        }
        assertTrue(historyPage(true).contains(today() + "\n共1个视频\n"));

        // Back while recording leaves the page open until the video is stored.
        a.findViewById(R.id.im_record).performClick();
        // Back during a recording is held off: the page stays open, then finishes by itself once
        // the second video is stored, which gives two MediaStore rows.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        AppSteps.waitFor(a::isFinishing);
        try (Cursor rows = a.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, rows.getCount());
        }
    }

    @Test
    public void deviceCommandsReachTheDeviceAndTalkOpensTheMic() {
        MonitorCameraActivity a = openCamera("DEV003");
        int before = cmdCodes().size();
        GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
        View talk = a.findViewById(R.id.im_talk);
        // Without the microphone permission a press only asks for it.
        touch(talk, MotionEvent.ACTION_DOWN, 0);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(engine.isMicOpen());
        touch(talk, MotionEvent.ACTION_UP, 0);

        // After the grant, a press on the talk button opens the microphone instead of asking for
        // permission again.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.im_pervious_arrow).performClick();
        a.findViewById(R.id.im_light).performClick();
        a.findViewById(R.id.im_change_camera).performClick();
        touch(talk, MotionEvent.ACTION_DOWN, 0);
        assertTrue(engine.isMicOpen());
        touch(talk, MotionEvent.ACTION_UP, 0);
        assertFalse(engine.isMicOpen());
        // A press that is cancelled, not released, ends the talk too.
        touch(talk, MotionEvent.ACTION_DOWN, 0);
        touch(talk, MotionEvent.ACTION_CANCEL, 0);
        assertFalse(engine.isMicOpen());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Counting from before, eight commands reach the server by the time the page has finished
        // after back.
        AppSteps.waitFor(() -> cmdCodes().size() == before + 8);
        // Each command is its own request, so the server may get them in any order.
        List<String> sent = new ArrayList<>(cmdCodes().subList(before, before + 8));
        Collections.sort(sent);
        assertEquals(List.of("10", "11", "12", "12", "13", "13", "13", "14"), sent);
    }

    @Test
    public void panelArrowsSwipeMuteAndLandscapeBottomBar() {
        ActivityController<MonitorCameraActivity> c = Robolectric.buildActivity(MonitorCameraActivity.class, cameraIntent("DEV003")).setup();
        MonitorCameraActivity a = c.get();
        ViewFlipper flipper = a.findViewById(R.id.button_panel_flipper);
        View pre = a.findViewById(R.id.im_pervious_arrow);
        View next = a.findViewById(R.id.im_next_arrow);
        // On the first panel page the next arrow is hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());
        pre.performClick();
        assertEquals(1, flipper.getDisplayedChild());
        next.performClick();
        assertEquals(0, flipper.getDisplayedChild());
        // A swipe from x 50 to x 300 moves to page 1, and the reverse swipe returns to page 0,
        // just as the arrows do.
        touch(flipper, MotionEvent.ACTION_DOWN, 50);
        touch(flipper, MotionEvent.ACTION_UP, 300);
        assertEquals(1, flipper.getDisplayedChild());
        touch(flipper, MotionEvent.ACTION_DOWN, 300);
        touch(flipper, MotionEvent.ACTION_UP, 50);
        assertEquals(0, flipper.getDisplayedChild());
        pre.performClick();
        a.findViewById(R.id.im_voice).performClick();
        assertTrue(a.mLivePlayer.isMute());
        // Mute must survive a pause and resume of the page.
        c.pause().resume();
        assertTrue(a.mLivePlayer.isMute());

        // In landscape the bottom bar is shown with the white mute icon and hides itself between
        // 2.9 s and 3.1 s later; a tap on the video brings it back.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(a.getResources().getConfiguration());
        View bar = a.findViewById(R.id.rl_bottom_button);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.drawable.mute_white, shadowOf(((ImageView) a.findViewById(R.id.im_voice)).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, bar.getVisibility());
        a.findViewById(R.id.video_view).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Back in portrait the new flipper shows its first page, and its previous arrow works.
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange(a.getResources().getConfiguration());
        a.findViewById(R.id.im_pervious_arrow).performClick();
        assertEquals(1, ((ViewFlipper) a.findViewById(R.id.button_panel_flipper)).getDisplayedChild());
    }

    /** Signs in, binds the device, changes some global data texts, taps the device's row; returns what it starts. */
    static Intent cameraIntent(String deviceId) {
        // Every caller uses this account, which is why the screenshot folder ends in this number.
        AppSteps.signIn("13700000001");
        AppSteps.device(m -> m.deviceAdd("13700000001", deviceId));
        // The old object is kept so the wait below can require a different GlobalData instance,
        // meaning the main page's fetch has replaced it before the fields are overwritten.
        GlobalData old = new GlobalDataModelImpl().getGlobalData();
        MonitorMainActivity main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_camera);
        AppSteps.waitFor(() -> list.getAdapter().getCount() > 0 && new GlobalDataModelImpl().getGlobalData() != old);
        // The fields are overwritten only after the refetch, so the fetch cannot replace them. A
        // play time of 1 gives the one-minute limit that the first test times.
        savedGlobal = setGlobal(new String[]{"0", "录像", "实时画面", "截图已保存", "1"});
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by device id; each row's view is built from the adapter and its
            // item area is clicked.
            if (deviceId.equals(((CameraEntity) list.getAdapter().getItem(i)).getDeviceId())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.rl_camera_item).performClick();
            }
        }
        Intent[] next = new Intent[1];
        // The start can come later than the click, so the intent is polled, and the one-slot array
        // lets the lambda store it.
        AppSteps.waitFor(() -> (next[0] = AppSteps.nextStarted(main)) != null);
        return next[0];
    }

    static MonitorCameraActivity openCamera(String deviceId) {
        MonitorCameraActivity a = Robolectric.buildActivity(MonitorCameraActivity.class, cameraIntent(deviceId)).setup().get();
        // An enabled capture button marks the live view as ready.
        AppSteps.waitFor(() -> a.findViewById(R.id.im_capture).isEnabled());
        return a;
    }

    /** Puts back the global data cameraIntent changed: it is shared by all tests. */
    static void restoreGlobal() {
        // The null check makes restoring do nothing for tests that never called cameraIntent, and
        // clearing the field stops a second restore.
        if (savedGlobal != null) {
            setGlobal(savedGlobal);
            savedGlobal = null;
        }
    }

    /** Light open flag, record name, bubble label, capture text, play minutes; returns the old ones. */
    private static String[] setGlobal(String[] values) {
        GlobalData g = new GlobalDataModelImpl().getGlobalData();
        // The old values are read in the same order as the parameter, so the returned array can be
        // passed straight back to restore them.
        String[] old = {g.getLight_but().getOpen(), g.getRecord_but().getName(), g.getNow_video_label(), g.getScreen_capture(), g.getPlay_time()};
        g.getLight_but().setOpen(values[0]);
        g.getRecord_but().setName(values[1]);
        g.setNow_video_label(values[2]);
        g.setScreen_capture(values[3]);
        g.setPlay_time(values[4]);
        return old;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and y is fixed at 10; only x varies, which is
        // enough for the horizontal swipes and for presses.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** A 50 ms tap at (10, 10), pressed the given ms after now. */
    private static void tap(View view, long after) {
        // Both events use the shifted time, so two taps 150 ms apart reach the view as a quick
        // second tap.
        long down = SystemClock.uptimeMillis() + after;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The codes the stub server recorded as sent to DEV003, oldest first. */
    private static List<String> cmdCodes() {
        try (InputStream in = new URL("http://127.0.0.1:9575/monitor/api/v1/device/cmd/log?deviceId=DEV003").openStream()) {
            // The codes are pulled out of the response text with a regex and kept in the order
            // they appear.
            Matcher code = Pattern.compile("\"code\":\"(\\d+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> codes = new ArrayList<>();
            while (code.find()) {
                codes.add(code.group(1));
            }
            return codes;
        } catch (Exception e) {
            // Any network or read failure fails the calling test.
            throw new AssertionError(e);
        }
    }

    /** The history tab's text, on its screenshot or its video tab. */
    private static String historyPage(boolean videos) {
        // A fresh main page is built so that the history tab lists the files as they are on disk
        // now.
        MonitorMainActivity main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        main.findViewById(R.id.bottombar_content2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getFragmentManager().findFragmentByTag("ALBUM").getView();
        if (videos) {
            page.findViewById(R.id.rb_record_video).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return AppSteps.screenText(page);
    }

    private static String today() {
        // Gives today's date as year-month-day in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
