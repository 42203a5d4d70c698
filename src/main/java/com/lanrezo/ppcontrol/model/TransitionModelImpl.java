/*
 * Loads the transition info without a token and hands it to a single listener. getTransitionInfo
 * queues a GET, and its callback unwraps the reply's data into a TransitionEntity. The callback
 * then calls success, or failed with an error text, and both forward only when a listener is set,
 * tagged GET_TRANSITION_INFO.
 */
package com.lanrezo.ppcontrol.model;

import com.lanrezo.ppcontrol.entity.TransitionEntity;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;

import okhttp3.Call;

public class TransitionModelImpl {
    public static final int GET_TRANSITION_INFO = 0;

    private TransitionListener mListener;

    public TransitionModelImpl(TransitionListener listener) {
        setListener(listener);
    }

    public void getTransitionInfo() {
        // false means no token header, unlike the pay-record and command requests.
        OkHttpManager.getAsyn(false, "http://api.service.example:9575/monitor/api/v1/app/transition", null, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("启动页", e.getMessage());
                failed(GET_TRANSITION_INFO, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("启动页", response);
                try {
                    // A successful reply with null or absent data yields a null entity, which
                    // still goes to onSuccess.
                    TransitionEntity entity = JsonParseUtil.parseJson(response, TransitionEntity.class);
                    success(GET_TRANSITION_INFO, entity);
                } catch (WebReqException e1) {
                    // A WebReqException, which also covers a reply that is not a JSON object,
                    // passes its code as the error text. Other exceptions, such as data Gson
                    // cannot map, pass their message.
                    failed(GET_TRANSITION_INFO, e1.getCode() + "");
                } catch (Exception e2) {
                    failed(GET_TRANSITION_INFO, e2.getMessage());
                }
            }
        });
    }

    private void success(int code, TransitionEntity entity) {
        TransitionListener listener = getListener();
        if (listener != null) {
            listener.onSuccess(code, entity);
        }
    }

    private void failed(int code, String error) {
        TransitionListener listener = getListener();
        if (listener != null) {
            listener.onFailed(code, error);
        }
    }

    public void setListener(TransitionListener listener) {
        mListener = listener;
    }

    public TransitionListener getListener() {
        return mListener;
    }

    public interface TransitionListener {
        void onSuccess(int code, TransitionEntity entity);

        void onFailed(int code, String error);
    }
}
