/*
 * Wraps one shared OkHttpClient for the app's asynchronous form, query and JSON requests. Each
 * public method builds a Request via request(), adds a query or body, and enqueues it. enqueue
 * reads the body on OkHttp's worker thread and posts onResponse or onError through mainHandler, so
 * StringCallback methods run on the UI thread. postBody skips that step and leaves threading to
 * its caller's Callback.
 */
package com.lanrezo.ppcontrol.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls of the models. With withToken the stored token goes in the "token"
 * header; a null parameter value is left out of the request.
 */
public class OkHttpManager {
    /**
     * One client serves every call, so connections are pooled; connecting may take up to 10 s and
     * each read up to 15 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread triggered
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void getAsyn(boolean withToken, String url, Map<String, String> params, StringCallback callback) {
        enqueue(request(withToken).url(withQuery(url, params)).build(), callback);
    }

    public static void postAsyn(String url, Map<String, String> params, StringCallback callback) {
        postAsyn(false, url, params, callback);
    }

    public static void postAsyn(boolean withToken, String url, Map<String, String> params, StringCallback callback) {
        // Parameters go in a url-encoded form body; a null or empty map still sends an empty form
        // POST.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        enqueue(request(withToken).url(url).post(form.build()).build(), callback);
    }

    /**
     * Posts body as JSON; the reply goes to the okhttp Callback on okhttp's own thread.
     */
    public static void postBody(boolean withToken, String url, Object body, Map<String, String> params, Callback callback) {
        // Gson serialises body as the JSON payload, while params go in the query string as with
        // getAsyn.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(body));
        client.newCall(request(withToken).url(withQuery(url, params)).post(requestBody).build()).enqueue(callback);
    }

    private static HttpUrl withQuery(String url, Map<String, String> params) {
        // url must parse as an absolute http or https URL; otherwise HttpUrl.parse gives null and
        // newBuilder throws.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private static Request.Builder request(boolean withToken) {
        Request.Builder builder = new Request.Builder();
        if (withToken) {
            // A missing token still sends the header, with an empty value.
            String token = SharePreUtil.getString(MyApplication.getInstance(), "token", "");
            builder.header("token", token);
        }
        return builder;
    }

    private static void enqueue(Request request, final StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                String text;
                try {
                    // The body is read in full here because the finally block closes the response
                    // before the main-thread post.
                    text = response.body().string();
                } catch (final IOException e) {
                    // A failed read is reported like a network failure, through onError on the
                    // main thread.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String body = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body, 0);
                    }
                });
            }
        });
    }
}
