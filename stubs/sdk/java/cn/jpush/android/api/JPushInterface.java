// Stand-in for JPush's JPushInterface. Pushes come from the stub server instead of the JPush cloud:
//  - init(Context) starts one daemon thread that, once an alias is set, asks
//    GET http://api.service.example:9575/push/poll?alias=<alias> every 500 ms. Each item of the
//    reply's "data" array, {"type": "message"|"notification", "message": "...", "extra": "..."},
//    is broadcast to the app's own package (category = package name) on the main thread as
//    ACTION_MESSAGE_RECEIVED (extras EXTRA_MESSAGE, EXTRA_EXTRA) or ACTION_NOTIFICATION_RECEIVED
//    (extras EXTRA_NOTIFICATION_ID, EXTRA_EXTRA). init also forgets any alias set before.
//  - setAlias registers the alias with POST http://api.service.example:9575/push/alias (form field
//    "alias") on a background thread and broadcasts the result as ACTION_RECEIVE_MESSAGE, which
//    JPushMessageReceiver turns into onAliasOperatorResult: error code 0 when the server answered
//    with a 2xx status, ERROR_TIMEOUT otherwise. Polling uses the alias only after it was registered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** Extras of ACTION_RECEIVE_MESSAGE. */
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";

    /** Error code of an alias operation that got no good answer from the server. */
    public static final int ERROR_TIMEOUT = 6002;

    private static final String SERVER = "http://api.service.example:9575";
    private static final long POLL_INTERVAL_MS = 500;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger();

    private static volatile Context sContext;
    private static volatile String sAlias;
    private static Thread sPoller;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAlias = null;
        if (sPoller == null || !sPoller.isAlive()) {
            sPoller = new Thread(new Runnable() {
                @Override
                public void run() {
                    pollLoop();
                }
            }, "JPushInterface-poll");
            sPoller.setDaemon(true);
            sPoller.start();
        }
    }

    public static void setAlias(final Context context, final int sequence, final String alias) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int errorCode = ERROR_TIMEOUT;
                Request request = new Request.Builder().url(SERVER + "/push/alias")
                        .post(new FormBody.Builder().add("alias", alias == null ? "" : alias).build())
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        errorCode = 0;
                        sAlias = alias;
                    }
                } catch (Exception e) {
                    // no answer: reported as ERROR_TIMEOUT
                }
                Intent intent = packageIntent(appContext, ACTION_RECEIVE_MESSAGE);
                intent.putExtra(EXTRA_ERROR_CODE, errorCode);
                intent.putExtra(EXTRA_ALIAS, alias);
                intent.putExtra(EXTRA_SEQUENCE, sequence);
                broadcast(appContext, intent);
            }
        }, "JPushInterface-alias").start();
    }

    private static void pollLoop() {
        while (true) {
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            String alias = sAlias;
            Context context = sContext;
            if (alias == null || context == null) {
                continue;
            }
            HttpUrl url = HttpUrl.parse(SERVER + "/push/poll").newBuilder()
                    .addQueryParameter("alias", alias).build();
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    continue;
                }
                JSONArray items = new JSONObject(response.body().string()).optJSONArray("data");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    Intent intent;
                    if ("notification".equals(item.optString("type"))) {
                        intent = packageIntent(context, ACTION_NOTIFICATION_RECEIVED);
                        intent.putExtra(EXTRA_NOTIFICATION_ID, NOTIFICATION_IDS.incrementAndGet());
                    } else {
                        intent = packageIntent(context, ACTION_MESSAGE_RECEIVED);
                        intent.putExtra(EXTRA_MESSAGE, item.optString("message"));
                    }
                    intent.putExtra(EXTRA_EXTRA, item.isNull("extra") ? null : item.optString("extra"));
                    broadcast(context, intent);
                }
            } catch (Exception e) {
                // server not reachable or reply not understood: try again next round
            }
        }
    }

    private static Intent packageIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        return intent;
    }

    /** Sends on the main thread, where receivers expect to be called. */
    private static void broadcast(final Context context, final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
