/*
 * Starts the stub server, builds the activity that the manifest marks as launcher and waits until
 * it shows bt_enter or is finishing. If it finished and started another activity, that activity is
 * built and its visible text is printed; otherwise the launcher's own text is printed.
 */
package com.lanrezo.ppcontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command of the README: starts the stub server, launches the manifest's launcher
 * activity under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppSteps.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName component = launch.getComponent();
        // The class comes from the launch intent's component, so the test names no activity class.
        Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The wait ends on whichever comes first, the enter button appearing or the launcher
        // finishing.
        AppSteps.waitFor(() -> activity.findViewById(R.id.bt_enter) != null || activity.isFinishing());
        Intent next = AppSteps.nextStarted(activity);
        System.out.println("==== launcher " + component.getClassName() + " ====");
        // A finishing launcher that started nothing falls through and prints its own screen.
        if (activity.isFinishing() && next != null) {
            Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("==== went on to " + shown.getClass().getSimpleName() + " ====");
            System.out.println(AppSteps.screenText(shown.getWindow().getDecorView()));
        } else {
            System.out.println(AppSteps.screenText(activity.getWindow().getDecorView()));
        }
    }
}
