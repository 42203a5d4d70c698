/*
 * Asks the server for the account's role with an async GET and reports the result to one
 * JudgeRoleListener. JsonParseUtil.parseCode turns the response into a number, which goes to
 * onSuccess. A network error or a parse exception goes to onFailed. Both callbacks carry the
 * JUDGE_ROLE tag.
 */
package com.lanrezo.ppcontrol.model;

import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class JudgeRoleModelImpl {
    /**
     * Request tag passed as the first argument of both listener callbacks.
     */
    public static final int JUDGE_ROLE = 0;

    private JudgeRoleListener mListener;

    public JudgeRoleModelImpl(JudgeRoleListener listener) {
        setListener(listener);
    }

    public void judgeRole() {
        Map<String, String> params = new HashMap<>();

        String url = "http://api.service.example:9575/monitor/api/v1/account/role";
        OkHttpManager.getAsyn(true, url, null, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("判断权限", e.getMessage());
                failed(JUDGE_ROLE, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("判断权限", response);
                try {
                    int code = JsonParseUtil.parseCode(response);
                    // The server's code is passed on unchanged as serveCode; no value of it counts
                    // as a failure here.
                    success(JUDGE_ROLE, code);
                } catch (Exception e) {
                    failed(JUDGE_ROLE, e.getMessage());
                }
            }
        });
    }

    private void success(int code, int serveCode) {
        // A null listener drops the result, so setListener(null) detaches a caller from requests
        // still in flight.
        JudgeRoleListener listener = getListener();
        if (listener != null) {
            listener.onSuccess(code, serveCode);
        }
    }

    private void failed(int code, String error) {
        JudgeRoleListener listener = getListener();
        if (listener != null) {
            listener.onFailed(code, error);
        }
    }

    public void setListener(JudgeRoleListener listener) {
        mListener = listener;
    }

    public JudgeRoleListener getListener() {
        return mListener;
    }

    public interface JudgeRoleListener {
        void onSuccess(int code, int serveCode);

        void onFailed(int code, String error);
    }
}
