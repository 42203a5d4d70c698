package com.lanrezo.ppcontrol.commom.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorHelpActivity;
import com.lanrezo.ppcontrol.activity.MonitorLoginActivity;
import com.lanrezo.ppcontrol.activity.RechargeActivity;
import com.lanrezo.ppcontrol.model.JudgeRoleModelImpl;
import com.lanrezo.ppcontrol.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session broadcasts every screen receives through BaseActivity, and the account role.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivitySessionTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void staleTokenSignsInAgainAndTheRoleAnswersWithTheNewToken() {
        AppSteps.signIn("13500000011");
        // the server no longer knows the stored token
        SharePreUtil.saveString(app, "token", "stale");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.recharge_payway_alipay).performClick();
        AppSteps.waitFor(() -> !"stale".equals(SharePreUtil.getString(app, "token")));
        assertEquals("wx0000000000stub", SharePreUtil.getString(app, "wxappid"));
        // JudgeRoleModelImpl answers the account's code (200) with the new token
        assertEquals(200, judgeRole());
    }

    @Test
    public void logoutClearsTheLoginShowsTheTipAndReturnsToLogin() {
        SharePreUtil.saveString(app, "phone", "13500000012");
        SharePreUtil.saveString(app, "token", "t");
        Activity help = Robolectric.buildActivity(MonitorHelpActivity.class).setup().get();
        app.sendStickyBroadcast(new Intent(BaseActivity.ACTION_LOGOUT).putExtra("errorTip", "账号已在别处登录"));
        AppSteps.waitFor(help::isFinishing);
        assertEquals("账号已在别处登录", AppSteps.latestToast());
        assertEquals("", SharePreUtil.getString(app, "phone"));
        assertEquals("", SharePreUtil.getString(app, "token"));
        Intent next = AppSteps.nextStarted(help);
        assertEquals(MonitorLoginActivity.class.getName(), next.getComponent().getClassName());
        // the login screen stays, ready for the phone number
        Activity login = Robolectric.buildActivity(MonitorLoginActivity.class, next).setup().get();
        AppSteps.waitFor(() -> true);
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_phone_no).getVisibility());
    }

    private static int judgeRole() {
        final int[] code = {0};
        new JudgeRoleModelImpl(new JudgeRoleModelImpl.JudgeRoleListener() {
            @Override
            public void onSuccess(int id, int serveCode) {
                code[0] = serveCode;
            }

            @Override
            public void onFailed(int id, String error) {
                throw new AssertionError(error);
            }
        }).judgeRole();
        AppSteps.waitFor(() -> code[0] != 0);
        return code[0];
    }
}
