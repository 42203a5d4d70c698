// Stand-in for JPush's JPushMessageReceiver: receives the alias results the push stand-in broadcasts
// (action cn.jpush.android.intent.RECEIVE_MESSAGE, sent by JPushInterface.setAlias) and hands them to
// onAliasOperatorResult. The stand-in has no tag operations, so the tag callbacks are never called.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onAliasOperatorResult(context, new JPushMessage(
                    intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0),
                    intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
                    intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0)));
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
