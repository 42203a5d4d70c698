/*
 * Routes push-service broadcasts by intent action. Registration, open and connection events are
 * only logged; received notifications and rich-push callbacks go to processNotification, and
 * custom messages go to processCustomMessage. Both handlers parse a JSON payload into a ModelPush
 * and branch on its status, keeping an unread count as a decimal string under the "badgeCount"
 * preference key. A static ServerNotificationListener set through setServerCustomListener takes
 * notification payloads in place of that count, while custom messages are re-sent as app-level
 * ordered broadcasts.
 */
package com.lanrezo.ppcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.activity.MonitorCameraActivity;
import com.lanrezo.ppcontrol.entity.ModelPush;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MainReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// One catch covers every branch, so a malformed payload or an intent without extras is
		// printed and dropped rather than thrown out of onReceive.
		try {
			Bundle bundle = intent.getExtras();
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.e(TAG, "[MainReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.e(TAG, "[MainReceiver] 接收到通知: "  + notifactionId);
				
				processNotification(context,bundle);

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.e(TAG, "[MainReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
				processNotification(context,bundle);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.e(TAG, "[MainReceiver] 接收到自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.e(TAG, "[MainReceiver] 用户点击打开了通知");

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.e(TAG, "[MainReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Log.e(TAG, "[MainReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 处理通知
	 * @param context
	 * @param bundle
	 */
	private void processNotification(Context context, Bundle bundle) {
		String extraString = bundle.getString("cn.jpush.android.EXTRA");
		Log.e(TAG, extraString);
		// Only a non-null EXTRA is parsed; it must be a JSON object whose "android" field holds
		// the ModelPush JSON, and any parse failure lands in the catch below.
		if (null != extraString) {
			try {
				JSONObject json = new JSONObject(extraString);
				ModelPush msg = JsonParseUtil.fromJson(json.getString("android"), ModelPush.class);
				// With a listener installed, the message goes only to it and the badge count is
				// left alone; passing null to the setter restores counting.
				if (MainReceiver.notificationListener != null) {
					notificationListener.newMessage(msg);
				} else {
					switch (msg.getStatus()) {
					case 14: // 报警推送类型
						/*badge*/
						String badgeStr = SharePreUtil.getString(context, "badgeCount");
						if (VerifyParams.isEmpty(badgeStr)) {
							badgeStr = "0";
						}
						// Example: a stored "3" is saved back as "4", and an empty value counts as
						// 0 so "1" is saved; a non-numeric value throws, and the catch leaves the
						// count unchanged.
						Integer badgeCount = Integer.valueOf(badgeStr);
						badgeCount += 1;
						SharePreUtil.saveString(context, "badgeCount", badgeCount + "");
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理自定义消息
	 * @param context
	 * @param bundle
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		try {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			bundle.getString("cn.jpush.android.EXTRA");
			// Unlike notifications, the custom-message body itself is the ModelPush JSON, so it is
			// parsed directly.
			ModelPush msg = JsonParseUtil.fromJson(message, ModelPush.class);
			switch (msg.getStatus()) {
			case 14: //报警推送类型
				/*badge*/
				String badgeStr = SharePreUtil.getString(context, "badgeCount");
				if (VerifyParams.isEmpty(badgeStr)) {
					badgeStr = "0";
				}
				Integer badgeCount = Integer.valueOf(badgeStr);
				badgeCount += 1;
				SharePreUtil.saveString(context, "badgeCount", badgeCount + "");
				/*广播*/
				Intent alarmIntent = new Intent("com.lanrezo.ppcontrol.action.broadcast.ALARM.RECEIVE");
				MyApplication.getInstance().sendOrderedBroadcast(alarmIntent, null);
				break;
			case 12: //设备改变类型
				/*广播*/
				Intent changeIntent = new Intent("com.lanrezo.ppcontrol.action.broadcast.DEVICE.CHANGE.RECEIVE");
				MyApplication.getInstance().sendOrderedBroadcast(changeIntent, null);
				break;
			case -2: //短消息推送类型
				// Short messages are forwarded only while the camera screen reports itself in the
				// foreground, with the raw JSON body as the "message" extra; otherwise they are
				// dropped.
				if (MonitorCameraActivity.isForeground) {
					Intent messageIntent = new Intent("com.lanrezo.ppcontrol.MESSAGE_RECEIVED_ACTION");
					messageIntent.putExtra("message", message);
					MyApplication.getInstance().sendOrderedBroadcast(messageIntent, null);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Writes one "\nkey:K, value:V" line per extra. The notification id is read as an int and
		// the connection flag as a boolean, because getString would not return those typed values.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA adds no line, and a non-empty one adds a line per top-level JSON
				// key; invalid JSON is logged and nothing is appended for it.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * The field is static, so one listener serves every receiver instance, and each setter call
	 * replaces it.
	 */
	private static ServerNotificationListener notificationListener;

	// 用于回调的接口
	public interface ServerNotificationListener {
		public abstract void newMessage(ModelPush model);
	}

	public static void setServerCustomListener(ServerNotificationListener l) {
		notificationListener = l;
	}
}
