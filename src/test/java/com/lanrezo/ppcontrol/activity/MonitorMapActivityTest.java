/*
 * Tests the map page reached from the camera page. The camera page's map button starts the map
 * only after a turn-away animation. The map shows the device's marker, name label and circle,
 * centred at zoom 18, and going back returns RESULT_OK, which makes the camera page rotate back. A
 * second test uses a device at 0, 0 whose address lookup gives no title. The global data changed
 * when the camera page was opened is restored after each test.
 */
package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.utils.anim.RotateY3dAnimation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorMapActivityTest {

    @After
    public void restoreGlobalData() {
        MonitorCameraActivityTest.restoreGlobal();
    }

    @Test
    public void mapShowsTheDeviceAndRotatesBackToTheCameraPage() {
        MonitorCameraActivity camera = MonitorCameraActivityTest.openCamera("DEV005");
        View cameraLayout = camera.findViewById(R.id.activity_monitor_camera);
        Intent next = mapIntent(camera);

        MonitorMapActivity map = Robolectric.buildActivity(MonitorMapActivity.class, next).setup().get();
        TextView title = map.findViewById(R.id.tx_title);
        // The title is the address found for the device's position, and it is filled in
        // asynchronously.
        AppSteps.waitFor(() -> "淮海中路".equals(title.getText().toString()));
        // The back arrow is hidden, and the change-to-camera button is shown instead.
        assertEquals(View.GONE, map.findViewById(R.id.im_back).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.im_change_to_camera).getVisibility());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.camera_map)).getMap();
        // The overlays are in the order they were added: marker, text label, circle.
        assertEquals(3, baiduMap.getOverlays().size());
        MarkerOptions pin = (MarkerOptions) baiduMap.getOverlays().get(0);
        // Two icons with a period of 40 make the marker animate.
        assertEquals(2, pin.getIcons().size());
        assertEquals(40, pin.getPeriod());
        assertEquals(30.274085, pin.getPosition().latitude, 1e-6);
        assertEquals("荣耀 10", ((TextOptions) baiduMap.getOverlays().get(1)).getText());
        CircleOptions circle = (CircleOptions) baiduMap.getOverlays().get(2);
        assertEquals(300, circle.getRadius());
        assertEquals(pin.getPosition(), circle.getCenter());
        // The map is centred on the device itself, at the same point as the marker.
        assertEquals(pin.getPosition(), baiduMap.getMapStatus().target);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0f);

        map.onBackPressed();
        // Back does not finish the page at once, so the test waits for isFinishing.
        AppSteps.waitFor(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The turn-away animation is kept so the test can prove a new one replaces it.
        Animation turnedAway = cameraLayout.getAnimation();
        // The result is delivered by hand with the original request intent, and the camera page
        // answers by setting a new rotation.
        shadowOf(camera).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(cameraLayout.getAnimation() instanceof RotateY3dAnimation);
        assertNotSame(turnedAway, cameraLayout.getAnimation());
    }

    /** The geocoder finds no address for a device at 0, 0; the title stays empty. */
    @Test
    public void aPlaceWithNoAddressLeavesTheTitleEmpty() {
        Intent next = mapIntent(MonitorCameraActivityTest.openCamera("DEV008"));
        MonitorMapActivity map = Robolectric.buildActivity(MonitorMapActivity.class, next).setup().get();
        // Idling lets the lookup callback run before the empty title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) map.findViewById(R.id.tx_title)).getText().toString());
        // DEV008 is deleted afterwards, so its binding does not stay with the shared account.
        AppSteps.device(m -> m.deviceDelete("DEV008"));
    }

    /** What the camera page's map button starts once its turn-away animation ends. */
    private static Intent mapIntent(MonitorCameraActivity camera) {
        camera.findViewById(R.id.im_change_to_map).performClick();
        Intent[] next = new Intent[1];
        // The intent is polled because the start happens when the animation ends, not at the
        // click.
        AppSteps.waitFor(() -> (next[0] = AppSteps.nextStarted(camera)) != null);
        return next[0];
    }
}
