package com.lanrezo.ppcontrol.okhttp;

import com.zhy.http.okhttp.callback.StringCallback;

/**
 * The callback the models hand to OkHttpManager.
 */
public abstract class MyStringCallback extends StringCallback {
}
