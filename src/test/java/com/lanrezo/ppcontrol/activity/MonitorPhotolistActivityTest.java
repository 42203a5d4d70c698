package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MonitorPhotolistActivityTest {

    /** A day's screenshots as the history page hands them over: view one large, delete one, delete all. */
    @Test
    public void showsOpensAndDeletesADaysScreenshots() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "com/lanrezo/ppcontrol/13800000621");
        dir.mkdirs();
        long time = System.currentTimeMillis() - 10 * 24 * 3600 * 1000L;
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            file.setLastModified(time);
            paths.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorPhotolistActivity.class);
        intent.putStringArrayListExtra("photoList", paths);
        MonitorPhotolistActivity page = Robolectric.buildActivity(MonitorPhotolistActivity.class, intent).setup().get();
        idle(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)),
                ((TextView) page.findViewById(R.id.tx_photo_title)).getText().toString());
        ListView lv = ((PullToRefreshList) page.findViewById(R.id.lv_photolist)).getRefreshView();
        assertEquals(2, lv.getChildCount());

        View overlay = page.findViewById(R.id.parent);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        idle(400);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        page.findViewById(R.id.img).performClick();
        idle(400);
        assertEquals(View.GONE, overlay.getVisibility());

        lv.getChildAt(0).findViewById(R.id.tx_item_photo_delete).performClick();
        AppSteps.confirm("确定删除这张截图吗？");
        assertFalse(new File(dir, "a.jpg").exists());
        assertEquals(1, lv.getChildCount());
        page.findViewById(R.id.tx_photo_right).performClick();
        AppSteps.confirm("确定删除全部截图文件吗？");
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_nodata).getVisibility());
        page.findViewById(R.id.tx_photo_right).performClick();
        assertEquals("当前没有截图", AppSteps.latestToast());
    }


    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
