package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MonitorVideolistActivityTest {

    /** A day's videos with their sizes: play one, delete one, delete all. */
    @Test
    public void showsPlaysAndDeletesADaysVideos() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.lanrezo.ppcontrol/files/Movies");
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[name.equals("a.mp4") ? 2 * 1024 * 1024 + 5 : 3000]);
            }
            paths.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorVideolistActivity.class);
        intent.putStringArrayListExtra("videoList", paths);
        MonitorVideolistActivity page = Robolectric.buildActivity(MonitorVideolistActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = ((PullToRefreshList) page.findViewById(R.id.lv_videolist)).getRefreshView();
        assertEquals("a.mp4\n2MB\n删除\nb.mp4\n2KB\n删除\n", AppSteps.screenText(lv));

        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent play = AppSteps.nextStarted(page);
        assertEquals(0, play.getIntExtra("videoType", -1));
        assertEquals(paths.get(1), play.getStringExtra("playUrl"));

        lv.getChildAt(0).findViewById(R.id.tx_item_video_delete).performClick();
        AppSteps.confirm("确定删除这个视频文件吗？");
        assertFalse(new File(dir, "a.mp4").exists());
        assertEquals("b.mp4\n2KB\n删除\n", AppSteps.screenText(lv));
        page.findViewById(R.id.tx_video_right).performClick();
        AppSteps.confirm("确定删除全部视频文件吗？");
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_nodata).getVisibility());
        page.findViewById(R.id.tx_video_right).performClick();
        assertEquals("当前没有视频", AppSteps.latestToast());
    }

}
