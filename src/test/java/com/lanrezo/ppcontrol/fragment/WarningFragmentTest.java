/*
 * Tests the reminder tab of the main screen. Each test signs in with its own account and opens the
 * tab through `openReminderTab`, which waits for page zero. The test then pulls, switches tabs,
 * toggles select mode or deletes, and waits for the list to settle. `openReminderTab` sets the
 * fields `main`, `page`, `pull` and `list`, and every helper reads them, so it must run first in
 * each test. `row` and `time` map an adapter position to a visible child, and `pullUp` and
 * `pullDown` scroll to one end before `drag` sends the gesture through `touch`.
 */
package com.lanrezo.ppcontrol.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reminder tab of the main screen: its message list against the stub server, where each
 * account starts with 20 notices (ids 1-20, newest first; 15 a page).
 */
@RunWith(RobolectricTestRunner.class)
public class WarningFragmentTest {

    /**
     * Time of the newest notice, which is row 0 after the first load.
     */
    private static final String TIME_1 = "2024-05-20 22:00:00";
    /**
     * Time of the second notice, which becomes row 0 once the first is deleted.
     */
    private static final String TIME_2 = "2024-05-20 17:07:00";
    /**
     * Time of the third notice, which becomes row 0 once the first two are deleted.
     */
    private static final String TIME_3 = "2024-05-20 12:14:00";

    private MonitorMainActivity main;
    private View page;
    private PullToRefreshList pull;
    private ListView list;

    @Test
    public void openingTheTabListsPageZeroAndShowingItAgainReloadsIt() {
        openReminderTab("13900007101");
        String screen = AppSteps.screenText(page);
        // The first row shows type, time, message, device name and its delete control.
        assertTrue(screen, screen.contains("报警提醒\n" + TIME_1 + "\n您的设备“华为 Mate 20”检测到画面中有人移动，请及时查看。\n华为 Mate 20\n删除"));
        // The empty-list tip stays hidden while rows exist.
        assertEquals(View.GONE, page.findViewById(R.id.warning_tip_text).getVisibility());

        // The first upward pull appends the remaining 5 notices (15 + 5 = 20). The second gets an
        // empty page, so the footer says there is no more and the view scrolls back to 0.
        pullUp();
        AppSteps.waitFor(() -> list.getCount() == 20);
        pullUp();
        AppSteps.waitFor(() -> "没有更多数据了".equals(footerText()) && pull.getScrollY() == 0);

        // Leaving the tab and showing it again reloads page zero, so the count drops back from 20
        // to 15.
        main.findViewById(R.id.bottombar_content1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.bottombar_content3).performClick();
        AppSteps.waitFor(() -> list.getCount() == 15);
        // The reloaded list loads its next page again.
        pullUp();
        // Reaching 20 again shows that the page counter restarted with the reload.
        AppSteps.waitFor(() -> list.getCount() == 20);
    }

    @Test
    public void pullingDownReloadsPageZeroAndShowsRefreshFailedWhenTheSessionIsGone() {
        openReminderTab("13900007102");
        // A downward pull after loading more drops the appended rows and reloads page zero's 15,
        // and the header closes to scroll 0.
        pullUp();
        AppSteps.waitFor(() -> list.getCount() == 20);
        pullDown();
        AppSteps.waitFor(() -> list.getCount() == 15 && pull.getScrollY() == 0);

        // The account signs in elsewhere, so the token this app holds stops working.
        MyApplication app = MyApplication.getInstance();
        String token = SharePreUtil.getString(app, "token");
        AppSteps.signIn("13900007102");
        SharePreUtil.saveString(app, "token", token);
        pullDown();
        AppSteps.waitFor(() -> "刷新失败".equals(AppSteps.latestToast()));
        // After the failure the header still closes and the 15 rows already loaded are kept.
        assertEquals(0, pull.getScrollY());
        assertEquals(15, list.getCount());
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilAnEmptyOneAndIsRefusedInSelectMode() {
        openReminderTab("13900007103");
        TextView right = page.findViewById(R.id.tx_warning_right);
        // The right control enters select mode, and its label becomes the delete action.
        right.performClick();
        assertEquals("删除", right.getText().toString());
        pullUp();
        AppSteps.waitFor(() -> "该模式下不可上拉加载更多".equals(footerText()));
        // In select mode the load is refused, so the count stays 15.
        assertEquals(15, list.getCount());
        AppSteps.waitFor(() -> pull.getScrollY() == 0);

        // The left control leaves select mode, after which loading works again.
        page.findViewById(R.id.tx_warning_left).performClick();
        pullUp();
        AppSteps.waitFor(() -> list.getCount() == 20);
        // Position 19 is scrolled into view first, because `row` can reach only visible children.
        list.setSelection(19);
        // This is the 20th and oldest notice.
        assertEquals("2024-05-14 17:13:00", time(19));
        pullUp();
        AppSteps.waitFor(() -> "没有更多数据了".equals(footerText()) && pull.getScrollY() == 0);
        assertEquals(20, list.getCount());
    }

    @Test
    public void selectModeDeletesTheCheckedMessagesAfterConfirming() {
        openReminderTab("13900007104");
        TextView right = page.findViewById(R.id.tx_warning_right);
        View left = page.findViewById(R.id.tx_warning_left);
        right.performClick();
        // Entering select mode shows every row's check box and the left control; the left control
        // cancels and hides both.
        assertEquals(View.VISIBLE, row(0, R.id.cb_item_message_check).getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        assertEquals("选择", right.getText().toString());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, row(0, R.id.cb_item_message_check).getVisibility());

        right.performClick();
        // The second tap asks to delete with nothing checked, so only a toast appears and select
        // mode stays on.
        right.performClick();
        assertEquals("请选择要删除的内容", AppSteps.latestToast());
        row(0, R.id.cb_item_message_check).performClick();
        row(1, R.id.cb_item_message_check).performClick();
        right.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppSteps.screenText(dialog.getWindow().getDecorView()).contains("确定删除当前所有？"));
        // Confirming deletes notices 1 and 2, leaving 18 on the server.
        dialog.findViewById(R.id.dialog_positive).performClick();
        // TIME_3 reaching row 0 shows that the deletion finished. The list then holds page zero
        // again, 15 rows, and select mode has ended.
        AppSteps.waitFor(() -> TIME_3.equals(time(0)));
        assertEquals("选择", right.getText().toString());
        assertEquals(View.GONE, row(0, R.id.cb_item_message_check).getVisibility());
        assertEquals(15, list.getCount());
    }

    @Test
    public void aRowsDeleteControlDeletesThatMessage() {
        openReminderTab("13900007105");
        // A row's own delete control removes that notice without a confirm dialog, so TIME_2 moves
        // up while the count stays 15.
        row(0, R.id.tx_item_message_delete).performClick();
        AppSteps.waitFor(() -> TIME_2.equals(time(0)));
        assertEquals(15, list.getCount());
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void anEmptyListShowsTheTipAndRefusesSelectMode() {
        openReminderTab("13900007106");
        TextView right = page.findViewById(R.id.tx_warning_right);
        // The first pass deletes the 15 loaded notices and leaves 5 (20 - 15). The second pass
        // deletes those 5 and leaves 0. Each pass waits until select mode has ended.
        for (int left : new int[]{5, 0}) {
            right.performClick();
            for (int i = 0; i < list.getChildCount(); i++) {
                row(i, R.id.cb_item_message_check).performClick();
            }
            right.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            AppSteps.waitFor(() -> list.getCount() == left && "选择".equals(right.getText().toString()));
        }
        // With no rows, the pull view is hidden and the tip image and text are shown.
        assertEquals(View.GONE, pull.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.warning_tip_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.warning_tip_text).getVisibility());
        // Select mode is refused on an empty list, so the label stays on select.
        right.performClick();
        assertEquals("当前无消息数据", AppSteps.latestToast());
        assertEquals("选择", right.getText().toString());
    }

    private void openReminderTab(String phone) {
        AppSteps.signIn(phone);
        main = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        // Waits for the global data's reminder menu. The reminder tab is expected to be visible
        // only after that.
        AppSteps.waitFor(() -> new GlobalDataModelImpl().getGlobalData().getRemind_menu() != null);
        View tab = main.findViewById(R.id.bottombar_content3);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        // Idling commits the fragment so that the "WARNING" tag resolves.
        shadowOf(Looper.getMainLooper()).idle();
        page = main.getFragmentManager().findFragmentByTag("WARNING").getView();
        pull = page.findViewById(R.id.iv_message_list);
        list = pull.getRefreshView();
        // Page zero has loaded once there are 15 rows and the newest is on top.
        AppSteps.waitFor(() -> list.getCount() == 15 && TIME_1.equals(time(0)));
    }

    /**
     * getChildAt indexes visible children only, so the first visible position is subtracted. The
     * caller must have scrolled `position` into view, or the child lookup fails.
     */
    private View row(int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    private String time(int position) {
        return ((TextView) row(position, R.id.tx_item_message_time)).getText().toString();
    }

    /**
     * Reads the footer message as the first child of the footer loading layout.
     */
    private String footerText() {
        return ((TextView) ((ViewGroup) pull.getFooterLoadingLayout()).getChildAt(0)).getText().toString();
    }

    /**
     * Scrolls to the top first, so that the drag from 50 down to 400 acts on the header.
     */
    private void pullDown() {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(50, 400);
    }

    /**
     * Scrolls to the last row first, so that the upward drag acts on the footer.
     */
    private void pullUp() {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(400, 50);
    }

    /**
     * Each MOVE advances by a tenth of the distance; from 400 to 50 that is steps of 35: 365, 330,
     * … 50. The final idle lets the refresh the gesture triggers get posted.
     */
    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            touch(down, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        touch(down, MotionEvent.ACTION_UP, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All events share the DOWN time but carry the current uptime. Each one is recycled after
     * dispatch because obtain draws it from a pool.
     */
    private void touch(long down, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
        pull.dispatchTouchEvent(event);
        event.recycle();
    }
}
