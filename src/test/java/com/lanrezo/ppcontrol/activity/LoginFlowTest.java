/*
 * Drives the login screen under Robolectric against the stub server, reaching it the way a user
 * does, through the launcher's bt_enter button. Tests type into fields, click, idle the main
 * looper and then check toasts, the codes the server recorded, stored preferences and the next
 * started activity. The last test replays a failed push alias result to fresh receivers and counts
 * how many retries follow.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.receiver.SJPushMessageReceiver;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.view.TimerButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/**
 * The login screen against the stub server: getting a code, logging in, coming back signed in,
 * and the push alias that login sets.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test; the returned server is not needed here.
        AppSteps.server();
    }

    /** From the launcher: the launch page's button leads to the login screen. */
    private Activity open() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity page = Robolectric.buildActivity(TransitionActivity.class, launch).setup().get();
        AppSteps.waitFor(() -> page.findViewById(R.id.bt_enter) != null);
        page.findViewById(R.id.bt_enter).performClick();
        // Robolectric records the intent the button started without launching it, so the login
        // activity is built from that intent.
        return Robolectric.buildActivity(MonitorLoginActivity.class, AppSteps.nextStarted(page)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the click's posted work, such as toasts, run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getCodeSendsOnlyForAGoodNumberAndCountsDown() {
        Activity login = open();
        TimerButton getCode = login.findViewById(R.id.bt_get_vertifycode);
        // A ten-digit number is refused before any request, so the server holds no code for it.
        type(login, R.id.et_phone_no, "1350000001");
        click(login, R.id.bt_get_vertifycode);
        assertEquals("请输入正确手机号", AppSteps.latestToast());
        assertNull(AppSteps.server().codeFor("1350000001"));

        type(login, R.id.et_phone_no, "13500000001");
        click(login, R.id.bt_get_vertifycode);
        // Waits until the button turns disabled, which marks the start of the countdown.
        AppSteps.waitFor(() -> !getCode.isEnabled());
        assertEquals("等待60秒", getCode.getText().toString());
        // The server's code for a good number is six digits.
        assertTrue(AppSteps.server().codeFor("13500000001").matches("\\d{6}"));
        // Advancing the looper clock by one second moves the countdown down by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("等待59秒", getCode.getText().toString());
    }

    @Test
    public void loginRefusesWhatTheServerOrTheChecksRefuse() {
        Activity login = open();
        type(login, R.id.et_phone_no, "13500000002");
        click(login, R.id.bt_login);
        // The checks are met in order: an empty code, then the missing phone permission, then the
        // server's answer.
        assertEquals("请输入验证码", AppSteps.latestToast());

        type(login, R.id.et_verify, "000000");
        click(login, R.id.bt_login);
        assertEquals("登陆失败，请开启电话权限", AppSteps.latestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.bt_get_vertifycode);
        AppSteps.waitFor(() -> AppSteps.server().codeFor("13500000002") != null);
        // A code unlike the real one is chosen, so the refusal does not depend on which code the
        // server generated.
        String wrong = AppSteps.server().codeFor("13500000002").equals("000000") ? "111111" : "000000";
        type(login, R.id.et_verify, wrong);
        click(login, R.id.bt_login);
        AppSteps.waitFor(() -> "验证码错误".equals(AppSteps.latestToast()));
        // A refused login stores no phone and leaves the login screen open.
        assertEquals("", SharePreUtil.getString(app, "phone"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightCodeStoresTheLoginSetsThePushAliasAndOpensTheMainPage() {
        // The permission is granted before opening the screen, unlike in the refusal test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity login = open();
        type(login, R.id.et_phone_no, "13500000003");
        click(login, R.id.bt_get_vertifycode);
        AppSteps.waitFor(() -> AppSteps.server().codeFor("13500000003") != null);
        type(login, R.id.et_verify, AppSteps.server().codeFor("13500000003"));
        click(login, R.id.bt_login);
        // Success finishes the login activity; the activity it started is checked next.
        AppSteps.waitFor(login::isFinishing);

        assertEquals(MonitorMainActivity.class.getName(), AppSteps.nextStarted(login).getComponent().getClassName());
        assertEquals("13500000003", SharePreUtil.getString(app, "phone"));
        assertEquals("{\"phone\":\"13500000003\"}", SharePreUtil.getString(app, "userInfo"));
        assertEquals("false", SharePreUtil.getString(app, "hasPay"));
        assertTrue(SharePreUtil.getString(app, "token").length() > 0);
        String alias = SharePreUtil.getString(app, "alias");
        // The stored alias has 16 characters, and the same value later appears under JPushAlias,
        // so the test waits for it.
        assertEquals(16, alias.length());
        AppSteps.waitFor(() -> alias.equals(SharePreUtil.getString(app, "JPushAlias")));
    }

    @Test
    public void termsTextOpensTheTermsDialog() {
        Activity login = open();
        click(login, R.id.tx_term);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // The dialog's visible text must contain a known fragment of the terms.
        assertTrue(AppSteps.screenText(terms.getWindow().getDecorView()).contains("一、账号"));
        // Pressing the positive button dismisses the dialog.
        terms.findViewById(R.id.dialog_term_positive).performClick();
        assertFalse(terms.isShowing());
    }

    @Test
    public void storedPhoneOpensTheMainPageAtOnce() {
        // A stored phone counts as signed in, so the login screen finishes at once and starts the
        // main page.
        SharePreUtil.saveString(app, "phone", "13500000004");
        Activity login = open();
        assertTrue(login.isFinishing());
        assertEquals(MonitorMainActivity.class.getName(), AppSteps.nextStarted(login).getComponent().getClassName());
    }

    /** Each failure is retried 5 s later, six times at most, though each reaches a new receiver. */
    @Test
    public void failedAliasResultIsRetriedUntilStoredSixTimesAtMost() throws InterruptedException {
        // Signs in through the models directly, without opening the login screen.
        AppSteps.signIn("13500000005");
        String alias = SharePreUtil.getString(app, "alias");
        AppSteps.waitFor(() -> alias.equals(SharePreUtil.getString(app, "JPushAlias")));

        // the push stand-in's report of an alias request that got no answer; as on a phone, each
        // report reaches a new instance of the manifest's receiver
        Intent result = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_ERROR_CODE, JPushInterface.ERROR_TIMEOUT)
                .putExtra(JPushInterface.EXTRA_ALIAS, alias);
        for (int failure = 1; failure <= 6; failure++) {
            // The stored alias is cleared before each report so the check can tell whether a retry
            // set it again.
            SharePreUtil.saveString(app, "JPushAlias", "");
            // Each report goes to a new receiver object, so the limit is checked across instances
            // rather than within one.
            new SJPushMessageReceiver().onReceive(app, result);
            // After 4 s no retry has happened yet; the next second reaches the 5 s mark, and the
            // alias must then be stored again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals("", SharePreUtil.getString(app, "JPushAlias"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppSteps.waitFor(() -> alias.equals(SharePreUtil.getString(app, "JPushAlias")));
        }
        // A seventh failure is not retried: after 5 s of looper time plus a real half-second pause
        // the alias is still empty.
        SharePreUtil.saveString(app, "JPushAlias", "");
        new SJPushMessageReceiver().onReceive(app, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The real-time pause gives background work a chance to write the alias before the final
        // check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharePreUtil.getString(app, "JPushAlias"));
    }
}
