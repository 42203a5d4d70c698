/*
 * Sets the JPush alias, tagging each call with a new sequence number.
 */
package com.lanrezo.ppcontrol.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class PushUtil {
    /**
     * Starts at 0, so the first call sends 1.
     */
    private static int sequence = 0;

    /**
     * The result reaches SJPushMessageReceiver.onAliasOperatorResult.
     */
    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, ++sequence, alias);
    }
}
