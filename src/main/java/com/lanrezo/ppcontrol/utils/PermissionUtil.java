/*
 * Checks runtime permissions and requests only those not yet granted, in one batch.
 */
package com.lanrezo.ppcontrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Asks for those of the permissions that are not granted yet.
     */
    public static void getPermission(Activity activity, int requestCode, String... permissions) {
        // When every permission is already granted, no request is made, so no permission result
        // callback follows.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Single-permission form; the argument order differs from the varargs form.
     */
    public static void getPermission(Activity activity, String permission, int requestCode) {
        getPermission(activity, requestCode, permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
