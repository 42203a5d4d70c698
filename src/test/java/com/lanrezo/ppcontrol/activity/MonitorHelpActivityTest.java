/*
 * Checks the help page opened from the Mine tab. With global data present it shows the server
 * texts; after the stored global data is cleared it falls back to the built-in string resources.
 * In both cases assertIconShown checks that the placeholder in the first text became a single
 * image span of the small app icon. The finally block fetches the global data again so that later
 * tests see it.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.fragment.MineFragmentTest;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorHelpActivityTest {

    @Test
    public void helpShowsGlobalTextsWithAppIconOrBuiltInTexts() {
        MonitorMainActivity[] main = new MonitorMainActivity[1];
        View page = MineFragmentTest.openMineTab("13300000006", main);
        page.findViewById(R.id.rl_help).performClick();
        Intent intent = AppSteps.nextStarted(main[0]);
        Activity help = Robolectric.buildActivity(MonitorHelpActivity.class, intent).setup().get();
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.tx_title)).getText().toString());
        String content = assertIconShown(help);
        assertTrue(content, content.endsWith("\n\n添加成功后，本手机就可以远程监控您另一台手机摄像头面前出现的人和声音。"));
        assertEquals("1. 本软件用于远程查看您自己另一台手机摄像头前的实时画面和声音。\n2. 被监控的手机需保持联网，并打开“手机采集软件”。\n\n"
                        + "3. 在监控画面中可以截屏、录制、对讲、打开手电筒和切换前后镜头。\n\n4. 在“提醒”中可以设置报警时间段，设备检测到异动时会推送报警消息。\n\n",
                ((TextView) help.findViewById(R.id.tx_help_content2)).getText().toString());

        // No global data: the built-in texts. The global data is fetched back for later tests.
        GlobalDataModelImpl model = new GlobalDataModelImpl();
        // The data is cleared before the second page is built, so that page takes the built-in
        // path.
        model.clear();
        help = Robolectric.buildActivity(MonitorHelpActivity.class, intent).setup().get();
        try {
            assertTrue(assertIconShown(help).startsWith("添加方法："));
            assertEquals(help.getString(R.string.monitor_help_tip2), ((TextView) help.findViewById(R.id.tx_help_content2)).getText().toString());
        } finally {
            new GlobalDataModelImpl().getGlobalDataFromServer();
            // Waiting until the help entry is back makes sure the refetch has landed before the
            // next test starts.
            AppSteps.waitFor(() -> new GlobalDataModelImpl().getGlobalData().getHelp_but() != null);
        }
    }

    /** The help text has the small app icon where the placeholder was. */
    private static String assertIconShown(Activity help) {
        Spanned content = (Spanned) ((TextView) help.findViewById(R.id.tx_help_content)).getText();
        // Exactly one image span is expected in the whole text.
        ImageSpan[] icons = content.getSpans(0, content.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        assertEquals(R.drawable.small_app_icon, shadowOf(icons[0].getDrawable()).getCreatedFromResId());
        // The span covers one object-replacement character. The 8 characters before it are the
        // quoted app name with its two quote marks, and the 1 character after it is the comma.
        assertEquals("“手机采集软件”\uFFFC，", content.subSequence(content.getSpanStart(icons[0]) - 8, content.getSpanEnd(icons[0]) + 1).toString());
        // The placeholder text itself must be gone.
        assertFalse(content.toString().contains("（小app图标）"));
        return content.toString();
    }
}
