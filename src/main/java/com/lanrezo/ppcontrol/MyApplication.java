/*
 * Keeps a static handle on the running Application, installs an uncaught-exception callback that
 * logs the throwable under the tag MyApplication, and starts JPush; getInstance returns null until
 * onCreate has run.
 */
package com.lanrezo.ppcontrol;

import android.app.Application;
import android.util.Log;

import com.lanrezo.ppcontrol.commom.ex.AbstractException;
import com.lanrezo.ppcontrol.commom.ex.AppExceptionHandle;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the handler and JPush are started, so code they run can already reach
        // getInstance.
        instance = this;
        AppExceptionHandle.getInstance().init(new AbstractException() {
            @Override
            public boolean fix(Thread thread, Throwable throwable) {
                Log.e("MyApplication", "未捕获异常", throwable);
                return false;
            }
        });
        JPushInterface.init(this);
    }
}
