/*
 * Drives the album tab of the main screen under Robolectric. It writes image and video files with
 * chosen modification times into the signed-in account's folder and the app's Movies folder, opens
 * the tab, and compares the list's visible text with rows built from those same times. The single
 * test runs as one long sequence, so each assertion depends on the tab, the filter and the files
 * left by the steps before it. The helpers cover the repeated steps: `rows` flushes the main
 * looper and then reads the list, `pickInDialog` taps a text in the date picker, `pull` sends a
 * drag, and `shot` writes a small image file.
 */
package com.lanrezo.ppcontrol.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Days newest first, a date filter and "全部", tabs, pulling, opening a day and coming back. */
    @Test
    public void listsScreenshotAndVideoDays() throws Exception {
        String phone = "13800000601";
        AppSteps.signIn(phone);
        File shots = new File(Environment.getExternalStorageDirectory(), "com/lanrezo/ppcontrol/" + phone);
        long now = System.currentTimeMillis();
        // a and b fall on the same day, three days back, with b one second older, so that day's
        // row counts 2 and its photo list has a before b.
        File a = shot(shots, "a.jpg", now - 3 * DAY);
        File b = shot(shots, "b.png", now - 3 * DAY - 1000);
        shot(shots, "c.jpg", now);
        // This file is dated today, but the expected row for today counts only one picture, so a
        // .txt file must not be counted even though `shot` writes image bytes into it.
        shot(shots, "note.txt", now);
        // The video is one day old and does not appear in `all`, so the screenshot tab lists
        // images only.
        File video = shot(new File(Environment.getExternalStorageDirectory(), "Android/data/com.lanrezo.ppcontrol/files/Movies"), "v.mp4", now - DAY);
        // Expected screenshot rows, newest day first: today with 1 (c.jpg), then three days ago
        // with 2 (a and b).
        String all = day(now) + "\n共1张截图\n" + day(now - 3 * DAY) + "\n共2张截图\n";

        MonitorMainActivity main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        main.findViewById(R.id.bottombar_content2).performClick();
        AppSteps.waitFor(() -> main.getFragmentManager().findFragmentByTag("ALBUM") instanceof HistoryFragment);
        View page = main.getFragmentManager().findFragmentByTag("ALBUM").getView();
        PullToRefreshList list = page.findViewById(R.id.album_listview);
        ListView lv = list.getRefreshView();
        assertEquals(all, rows(lv));
        // Today's day-of-month is the number tapped in the picker, and it narrows the list to
        // today's row alone.
        pickInDialog(page, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        assertEquals(day(now) + "\n共1张截图\n", rows(lv));

        // the video tab shows every day again: the switch dropped the filter
        page.findViewById(R.id.rb_record_video).performClick();
        assertEquals(day(now - DAY) + "\n共1个视频\n", rows(lv));
        // The video tab has a single row, and tapping it starts an activity whose "videoList"
        // extra holds only that file's path.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(List.of(video.getPath()), AppSteps.nextStarted(main).getStringArrayListExtra("videoList"));

        page.findViewById(R.id.rb_alarm_video).performClick();
        // A day filter is set on the alarm tab and then "全部" is chosen; the expected text is the
        // full `all` again.
        pickInDialog(page, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        pickInDialog(page, "全部");
        assertEquals(all, rows(lv));

        // d.jpg is created after the list has loaded, so it can only appear through the reload
        // that the downward pull triggers; as the oldest day, it lands last.
        shot(shots, "d.jpg", now - 5 * DAY);
        pull(list, 50, 400);
        assertEquals(all + day(now - 5 * DAY) + "\n共1张截图\n", rows(lv));
        // An upward pull asks for more rows; no older files exist, so the footer shows its no-more
        // text.
        pull(list, 400, 50);
        assertTrue(AppSteps.screenText(list).contains("没有更多数据了"));

        // Row 1 is the day three days back; its intent lists a then b, newer first.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent photos = AppSteps.nextStarted(main);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), photos.getStringArrayListExtra("photoList"));
        // the photo list page deleted one; coming back shows what is left
        assertTrue(b.delete());
        // Returning a cancelled result to the main activity is enough for the page to recount from
        // disk, so with b deleted that day shows 1.
        shadowOf(main).receiveResult(photos, Activity.RESULT_CANCELED, null);
        assertTrue(rows(lv).contains(day(now - 3 * DAY) + "\n共1张截图\n"));
    }

    /**
     * Idles the main looper so that posted list updates land before reading. When the list is not
     * shown it returns "", so a hidden list can never match the expected rows.
     */
    private static String rows(ListView lv) {
        shadowOf(Looper.getMainLooper()).idle();
        return lv.isShown() ? AppSteps.screenText(lv) : "";
    }

    /**
     * Taps the date selector and idles so that the dialog exists, then clicks every text in the
     * latest dialog that equals `text`.
     */
    private static void pickInDialog(View page, String text) {
        page.findViewById(R.id.tx_album_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches, not only the
     * first one; other leaf views are passed over.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** DOWN, ten MOVEs and UP on the list, from one height to another. */
    private static void pull(View list, int from, int to) {
        // Every event shares down time t. The MOVEs come 20 ms apart with y interpolated linearly:
        // from 50 to 400 they step by 35 (85, 120, … 400). The UP follows at t + 300.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * Formats in the default time zone, the same way the list's day headers are expected to read.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Creates the folder if needed and writes a 64x48 JPEG at quality 90 whatever the name's
     * extension. It then sets the modification time that the list groups and orders by.
     */
    private static File shot(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }
}
