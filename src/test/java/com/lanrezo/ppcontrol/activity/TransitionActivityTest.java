package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import okhttp3.OkHttpClient;

/**
 * The launcher activity: the launch page from stubs/data/transition.json, then the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionActivityTest {

    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(TransitionActivity.class, launch).setup().get();
    }

    private static void assertWentToLogin(Activity page) {
        assertTrue(page.isFinishing());
        assertEquals(MonitorLoginActivity.class.getName(), AppSteps.nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void launchPageShowsTheServersPageAndItsButtonLeadsToLogin() {
        AppSteps.server();
        Activity page = launch();
        AppSteps.waitFor(() -> page.findViewById(R.id.bt_enter) != null);
        assertEquals("远程看护，随时随地守护家人\n手机远程监控\n立即体验\n", AppSteps.screenText(page.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_transition).getVisibility());
        // with a button shown, the page waits for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(page.isFinishing());

        page.findViewById(R.id.bt_enter).performClick();
        assertWentToLogin(page);
    }

    @Test
    public void withoutNetworkTheAppGoesStraightToLogin() throws Exception {
        AppSteps.server();
        int nowhere;
        try (ServerSocket socket = new ServerSocket(0)) {
            nowhere = socket.getLocalPort();
        }
        // no network: new connections go to a proxy that is not there, kept ones are dropped
        Field client = OkHttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(nowhere));
        try {
            Activity page = launch();
            AppSteps.waitFor(page::isFinishing);
            assertNull(page.findViewById(R.id.bt_enter));
            assertWentToLogin(page);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
