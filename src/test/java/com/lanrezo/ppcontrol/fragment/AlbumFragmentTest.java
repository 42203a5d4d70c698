package com.lanrezo.ppcontrol.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    /** With the record button's open value "0", the second tab lists every screenshot. */
    @Test
    public void albumOpensAndDeletesScreenshots() throws Exception {
        String phone = "13800000611";
        AppSteps.signIn(phone);
        File shots = new File(Environment.getExternalStorageDirectory(), "com/lanrezo/ppcontrol/" + phone);
        long now = System.currentTimeMillis(), before = now - 24 * 3600 * 1000L;
        shots.mkdirs();
        File newest = new File(shots, "a.jpg"), older = new File(shots, "b.png");
        for (File file : new File[]{newest, older}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            file.setLastModified(file == newest ? now : before);
        }

        new GlobalDataModelImpl().clear();
        MonitorMainActivity main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        AppSteps.waitFor(() -> new GlobalDataModelImpl().getGlobalData().getRecord_but() != null);
        // the server's reply arrived; the page now gets the same data with record_but closed
        String json = Files.readString(Path.of("stubs/data/global.json"))
                .replaceFirst("(\"record_but\": \\{[^}]*\"open\": )\"1\"", "$1\"0\"");
        main.onSuccess(GlobalDataModelImpl.GET_GLOBAL_DATA, JsonParseUtil.fromJson(json, GlobalData.class));
        main.findViewById(R.id.bottombar_content2).performClick();
        AppSteps.waitFor(() -> main.getFragmentManager().findFragmentByTag("ALBUM") instanceof AlbumFragment);
        View page = main.getFragmentManager().findFragmentByTag("ALBUM").getView();
        ListView lv = ((PullToRefreshList) page.findViewById(R.id.album_listview)).getRefreshView();
        idle(0);
        assertEquals(time(now) + "\n删除\n" + time(before) + "\n删除\n", AppSteps.screenText(lv));
        page.findViewById(R.id.rb_record_video).performClick();
        page.findViewById(R.id.rb_alarm_video).performClick();
        idle(0);
        assertEquals(time(now) + "\n删除\n" + time(before) + "\n删除\n", AppSteps.screenText(lv));

        View overlay = main.findViewById(R.id.parent);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        idle(400);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.img).performClick();
        idle(400);
        assertEquals(View.GONE, overlay.getVisibility());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        idle(400);
        main.onBackPressed();
        idle(400);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(main.isFinishing());

        lv.getChildAt(0).findViewById(R.id.tx_item_photo_delete).performClick();
        AppSteps.confirm("确定删除这张截图文件吗？");
        assertFalse(newest.exists());
        assertEquals(time(before) + "\n删除\n", AppSteps.screenText(lv));
        page.findViewById(R.id.tx_album_select).performClick();
        AppSteps.confirm("确定删除全部截图文件吗？");
        assertEquals(0, shots.list().length);
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_nodata).getVisibility());
        page.findViewById(R.id.tx_album_select).performClick();
        assertEquals("当前没有截图", AppSteps.latestToast());
    }


    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
