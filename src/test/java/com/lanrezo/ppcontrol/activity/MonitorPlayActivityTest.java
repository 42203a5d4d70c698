package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MonitorPlayActivityTest {

    /** A recorded file (5 s under the stand-in): pause, mute, seek, progress as mm:ss, closing at the end. */
    @Test
    public void playsARecordedFile() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lanrezo.ppcontrol/files/Movies/p.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorPlayActivity.class)
                .putExtra("videoType", 0).putExtra("playUrl", video.getPath());
        MonitorPlayActivity page = Robolectric.buildActivity(MonitorPlayActivity.class, intent).setup().get();
        idle(0);
        TextView played = page.findViewById(R.id.tx_play_play_time);
        ImageView playPause = page.findViewById(R.id.im_play_play_pause);
        ImageView mute = page.findViewById(R.id.im_play_voice_mute);
        assertEquals("录制视频", ((TextView) page.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("00:00 00:05", played.getText() + " " + ((TextView) page.findViewById(R.id.tx_play_total_time)).getText());

        playPause.performClick();
        assertEquals(R.drawable.play_play, icon(playPause));
        tick(2000);
        assertEquals("00:00", played.getText().toString());
        playPause.performClick();
        assertEquals(R.drawable.play_pause, icon(playPause));
        mute.performClick();
        assertEquals(R.drawable.play_mute, icon(mute));

        // a tap at 60% of the bar seeks to second 3 of 5
        SeekBar bar = page.findViewById(R.id.play_seekbar);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.6f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals("00:03", played.getText().toString());
        tick(1000);
        assertEquals("00:04", played.getText().toString());
        tick(1000);
        assertEquals("00:05", played.getText().toString());
        assertTrue(page.isFinishing());
    }

    /** The camera page's demo button opens the demo video; in landscape the controls hide after 3 s and a tap shows them. */
    @Test
    public void landscapeControlsHideAndShow() throws Exception {
        AppSteps.signIn("13800000631");
        MonitorMainActivity main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        AppSteps.waitFor(() -> main.findViewById(R.id.bt_demo_video) != null);
        main.findViewById(R.id.bt_demo_video).performClick();
        Intent[] demo = new Intent[1];
        AppSteps.waitFor(() -> (demo[0] = AppSteps.nextStarted(main)) != null);
        assertEquals(MonitorPlayActivity.class.getName(), demo[0].getComponent().getClassName());
        assertEquals(1, demo[0].getIntExtra(MonitorPlayActivity.VIDEO_TYPE, 0));
        assertEquals("http://video.monitor.example/demo/monitor_demo.mp4", demo[0].getStringExtra(MonitorPlayActivity.PLAY_URL));

        RuntimeEnvironment.setQualifiers("+land");
        MonitorPlayActivity page = Robolectric.buildActivity(MonitorPlayActivity.class, demo[0]).setup().get();
        idle(0);
        assertNull(page.findViewById(R.id.tx_title));
        assertEquals("00:05", ((TextView) page.findViewById(R.id.tx_play_total_time)).getText().toString());
        View controls = page.findViewById(R.id.rl_play_control);
        idle(2500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(600);
        assertEquals(View.GONE, controls.getVisibility());
        page.findViewById(R.id.monitor_play_video).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Lets the player's next progress through: the page refreshes it only 500 ms (real time) apart. */
    private static void tick(long millis) throws InterruptedException {
        Thread.sleep(600);
        idle(millis);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
