// Stand-in for okhttputils' StringCallback: the callback the app's HTTP helper answers with a string body.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
