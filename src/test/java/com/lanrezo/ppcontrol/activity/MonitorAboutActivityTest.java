/*
 * Checks the about page end to end. The Mine tab is opened for a fresh account, and tapping its
 * about row starts an intent. That intent builds the about activity, whose whole screen text and
 * back button are then checked.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorAboutActivityTest {

    @Test
    public void aboutPageShowsAppNameAndVersion() {
        // This one-slot array lets openMineTab hand back the main activity it builds, so the
        // intent that main activity started can be read next.
        MonitorMainActivity[] main = new MonitorMainActivity[1];
        View page = MineFragmentTest.openMineTab("13300000005", main);
        page.findViewById(R.id.rl_about).performClick();
        Activity about = Robolectric.buildActivity(MonitorAboutActivity.class, AppSteps.nextStarted(main[0])).setup().get();
        assertEquals("关于我们\n手机监控\n版本 1.0\n", AppSteps.screenText(about.getWindow().getDecorView()));
        about.findViewById(R.id.im_back).performClick();
        assertTrue(about.isFinishing());
    }
}
