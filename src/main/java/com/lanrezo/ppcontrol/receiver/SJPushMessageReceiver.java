/*
 * Retries the push alias after an alias operation fails. When a preference "alias" is stored and
 * the result has a non-zero error code, a message is posted to mHandler with a 5-second delay, and
 * the handler reads the alias again and passes it to PushUtil.setAlias. A successful result copies
 * that alias to the "JPushAlias" key. Tag results are only logged.
 */
package com.lanrezo.ppcontrol.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.utils.PushUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;

public class SJPushMessageReceiver extends JPushMessageReceiver {
	private static final int MSG_SET_ALIAS = 1001;
	private final static String TAG = "SJPushMessageReceiver";
	
	/**
	 * Each result arrives at a new receiver instance, so the counter is shared by all of them.
	 */
	private static int resetCount = 0;//alias reset count
	
	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onTagOperatorResult(context, jPushMessage);
		Log.e(TAG,"onTagOperatorResult"+jPushMessage.toString());
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onCheckTagOperatorResult(context, jPushMessage);
		Log.e(TAG,"onCheckTagOperatorResult"+jPushMessage.toString());
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onAliasOperatorResult(context, jPushMessage);
		Log.e(TAG,"onAliasOperatorResult"+jPushMessage.toString());
		//保存别名
		String pushAlias = SharePreUtil.getString(MyApplication.getInstance(), "alias");
		if (!VerifyParams.isEmpty(pushAlias)) {
			if (jPushMessage.getErrorCode() != 0) {// 设置极光别名失败
				//重复
				if (resetCount <= 5) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, null), 1000 * 5);
					resetCount++;
				}
			}else{
				//success save
				SharePreUtil.saveString(MyApplication.getInstance(), "JPushAlias", pushAlias);
			}
		}
	}

	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.e(TAG, "Set alias in handler.");
				// The alias is read when the message is delivered, so a value changed during the
				// delay is the one retried.
				String alias = SharePreUtil.getString(MyApplication.getInstance(), "alias");
				PushUtil.setAlias(MyApplication.getInstance(), alias);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
}
