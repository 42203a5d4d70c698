/*
 * Helpers shared by the Robolectric tests. signIn and device build the app's models with listeners
 * that set flags in small boolean arrays, send a request and then wait in waitFor. waitFor runs
 * the main looper's queued tasks until its condition holds. screenText walks a view tree for
 * visible text, and confirm checks and answers the latest dialog.
 */
package com.lanrezo.ppcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.model.DeviceModelImpl;
import com.lanrezo.ppcontrol.model.LoginModelImpl;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Shared steps of the tests: the stub server, waiting for replies on the main looper, signing in.
 */
public class AppSteps {

    public static StubServer server() {
        // Tests call this both to start the server before work and later to query it, for example
        // through codeFor.
        return StubServer.start();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper is idled before each check so that posted callbacks, such as
            // listener replies, run first.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                // A 20 ms pause between checks gives background threads time to deliver their
                // replies.
                Thread.sleep(20);
            } catch (AssertionError e) {
                throw e;
            } catch (Exception e) {
                // Any other exception from the condition counts as not yet met until the deadline,
                // and is then wrapped in an AssertionError.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs the phone in through the login model, as the login screen does. */
    public static void signIn(final String phone) {
        server();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Login is refused without this permission, as LoginFlowTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Slot 0 is set when the code request succeeds and slot 1 when login succeeds; arrays are
        // used because the anonymous class and the lambdas need effectively final locals.
        final boolean[] done = new boolean[2];
        LoginModelImpl model = new LoginModelImpl(new LoginModelImpl.LoginListener() {
            @Override
            public void onVerifySuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginSuccess(String data) {
                done[1] = true;
            }

            @Override
            public void onFailed(int code, String error) {
                // A failure reply throws on the main looper while waitFor idles it, which ends the
                // test.
                throw new AssertionError(error);
            }
        });
        model.getCode(phone);
        waitFor(() -> done[0]);
        // The code comes from the server's record for this phone.
        model.login(phone, server().codeFor(phone));
        waitFor(() -> done[1]);
        // Waits further until the phone number is saved in preferences under "phone".
        waitFor(() -> phone.equals(SharePreUtil.getString(app, "phone")));
    }

    /** Checks the message of the confirm dialog in front and presses its positive button. */
    public static void confirm(String message) {
        // Idling first makes sure a dialog posted to the looper is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Idling again lets the button's effects run before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one DeviceModelImpl request as the signed-in phone and waits for its reply. */
    public static void device(Consumer<DeviceModelImpl> request) {
        final boolean[] done = new boolean[1];
        DeviceModelImpl model = new DeviceModelImpl(new DeviceModelImpl.DeviceListener() {
            @Override
            public void onSuccess(int id) {
                done[0] = true;
            }

            @Override
            public void onSuccess(int id, List<CameraEntity> list) {
                done[0] = true;
            }

            @Override
            public void onFailed(int id, String msg) {
                // A failure also ends the wait; the caller checks the outcome itself.
                done[0] = true;
            }
        });
        request.accept(model);
        waitFor(() -> done[0]);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts a person sees on the screen, one visible view a line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with non-empty text add a line; buttons and edit fields are TextViews
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
