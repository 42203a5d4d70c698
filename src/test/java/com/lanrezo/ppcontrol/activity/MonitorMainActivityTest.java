/*
 * Tests the main page's bottom bar, its four tagged fragments and the reminder badge stored under
 * the badgeCount preference. open writes the count before building the activity and waits until
 * the last tab label is filled in. assertShown waits for the tagged fragment to be visible and
 * checks that each other one is absent or hidden. drag moves a finger upwards from the badge's
 * centre through the activity in four steps.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.fragment.CameraFragment;
import com.lanrezo.ppcontrol.fragment.HistoryFragment;
import com.lanrezo.ppcontrol.fragment.MineFragment;
import com.lanrezo.ppcontrol.fragment.WarningFragment;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.view.dragBubble.DragBubbleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main page: its bottom bar, its pages and the reminder badge (also dragged away).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorMainActivityTest {

    /**
     * This is set by open and read by the helpers, so each test calls open first.
     */
    private MonitorMainActivity activity;

    @Test
    public void opensOnCameraTabSwitchesPagesAndRemindTabClearsBadge() {
        AppSteps.signIn("13600000001");
        open("12");
        assertEquals("我的监控手机|历史|提醒|我的", label(R.id.bottombar_content1) + "|" + label(R.id.bottombar_content2)
                + "|" + label(R.id.bottombar_content3) + "|" + label(R.id.bottombar_content4));
        DragBubbleView badge = activity.findViewById(R.id.badge_view);
        // A stored count of 12 is shown as 9+.
        assertEquals("9+", badge.getText());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertShown("CAMERA", CameraFragment.class);

        activity.findViewById(R.id.bottombar_content2).performClick();
        assertShown("ALBUM", HistoryFragment.class);
        activity.findViewById(R.id.bottombar_content4).performClick();
        assertShown("MINE", MineFragment.class);
        activity.findViewById(R.id.bottombar_content3).performClick();
        assertShown("WARNING", WarningFragment.class);
        // Opening the reminder tab hides the badge and writes 0 back to the preference.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals("0", SharePreUtil.getString(activity, "badgeCount"));
        activity.findViewById(R.id.bottombar_content1).performClick();
        assertShown("CAMERA", CameraFragment.class);
    }

    @Test
    public void badgeDraggedFarDisappearsAndClearsCountShortDragPutsItBack() {
        AppSteps.signIn("13600000002");
        open("3");
        DragBubbleView badge = activity.findViewById(R.id.badge_view);
        // The badge may appear late, so the test waits for it; a count of 3 is shown as it is.
        AppSteps.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText());

        // A 10 px drag snaps the badge back, leaving it visible with no leftover offset and the
        // count kept.
        drag(badge, 10);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(0f, badge.getTranslationY(), 0f);
        assertEquals("3", SharePreUtil.getString(activity, "badgeCount"));

        // A 400 px drag dismisses the badge and clears the stored count.
        drag(badge, 400);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals("0", SharePreUtil.getString(activity, "badgeCount"));
    }

    private void open(String badgeCount) {
        // The count is written before the activity is built, so the page reads it when it is
        // created.
        SharePreUtil.saveString(RuntimeEnvironment.getApplication(), "badgeCount", badgeCount);
        activity = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        // A filled-in last tab label marks the labels as loaded.
        AppSteps.waitFor(() -> "我的".equals(label(R.id.bottombar_content4)));
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertShown(String tag, Class<?> type) {
        AppSteps.waitFor(() -> {
            Fragment shown = activity.getFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.isVisible();
        });
        assertTrue(type.isInstance(activity.getFragmentManager().findFragmentByTag(tag)));
        for (String other : new String[]{"CAMERA", "ALBUM", "WARNING", "MINE"}) {
            Fragment page = activity.getFragmentManager().findFragmentByTag(other);
            // A fragment that has not been added yet is null, which is accepted.
            assertTrue(other, other.equals(tag) || page == null || page.isHidden());
        }
    }

    /** Drags the badge upwards by the given pixels with a finger on the screen. */
    private void drag(View badge, int distance) {
        int[] at = new int[2];
        badge.getLocationInWindow(at);
        // The finger starts at the badge's centre in window coordinates.
        float x = at[0] + badge.getWidth() / 2f;
        float y = at[1] + badge.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            // The moves are four equal steps; for a distance of 400 they reach y-100, y-200, y-300
            // and y-400.
            touch(down, MotionEvent.ACTION_MOVE, x, y - distance * step / 4f);
        }
        touch(down, MotionEvent.ACTION_UP, x, y - distance);
    }

    private void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Events go to the activity rather than the badge, so they take the normal window route.
        activity.dispatchTouchEvent(event);
        // The event is recycled because obtain takes it from a pool.
        event.recycle();
    }
}
