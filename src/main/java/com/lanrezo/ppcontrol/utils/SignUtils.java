package com.lanrezo.ppcontrol.utils;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.akeyo.utils.XFDigest;

import java.util.Random;

/**
 * Request signing: the sign is the MD5 of the signed values joined in order, followed by the
 * shared key; the server computes it the same way.
 */
public class SignUtils {
    private static final String KEY = "lanrezo_monitor";
    private static final Random RANDOM = new Random();

    public static String getTx() {
        return System.currentTimeMillis() + "";
    }

    public static int random(int bound) {
        return RANDOM.nextInt(bound);
    }

    public static String getSign(String... values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value);
        }
        return XFDigest.md5(text.append(KEY).toString());
    }

    /**
     * The push alias of this phone and account; empty while READ_PHONE_STATE is not granted.
     */
    public static String getAlias(Context context, String phone) {
        if (!PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return XFDigest.md5(phone + androidId).substring(0, 16);
    }
}
