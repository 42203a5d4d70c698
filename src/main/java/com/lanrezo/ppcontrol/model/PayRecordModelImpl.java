/*
 * Fetches the pay-record list with the stored token and hands the outcome to a single listener.
 * getPayRecordList queues a GET through OkHttpManager, and its callback parses the reply into
 * PayRecordEntity objects. The callback then routes to success or failed, and each forwards to the
 * listener only when one is set, tagged with GET_PAY_RECORD_LIST.
 */
package com.lanrezo.ppcontrol.model;

import android.util.Log;

import com.lanrezo.ppcontrol.entity.PayRecordEntity;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;

import java.util.List;

import okhttp3.Call;

public class PayRecordModelImpl {
    /**
     * Request code passed back to the listener so it can tell which call finished.
     */
    public static final int GET_PAY_RECORD_LIST = 0;

    private PayRecordListener mListener;

    public PayRecordModelImpl(PayRecordListener listener) {
        setListener(listener);
    }

    public void getPayRecordList() {
        OkHttpManager.getAsyn(true, "http://api.service.example:9575/monitor/api/v1/order/list", null, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("支付记录", e.getMessage());
                // A transport error gives the listener a fixed network message, not the exception
                // text.
                failed(GET_PAY_RECORD_LIST, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("支付记录", response);
                try {
                    List<PayRecordEntity> list = JsonParseUtil.parseJsonToList(response, PayRecordEntity.class);
                    success(GET_PAY_RECORD_LIST, list);
                } catch (Exception e) {
                    // A refused or malformed reply, or one whose data is not an array, ends here
                    // with the exception's message.
                    failed(GET_PAY_RECORD_LIST, e.getMessage());
                }
            }
        });
    }

    public void success(int code, List<PayRecordEntity> list) {
        PayRecordListener listener = getListener();
        if (listener != null) {
            listener.onSuccess(code, list);
        }
    }

    public void failed(int code, String error) {
        PayRecordListener listener = getListener();
        if (listener != null) {
            listener.onFailed(code, error);
        }
    }

    public void setListener(PayRecordListener listener) {
        mListener = listener;
    }

    public PayRecordListener getListener() {
        return mListener;
    }

    public interface PayRecordListener {
        void onSuccess(int code, List<PayRecordEntity> list);

        void onFailed(int code, String error);
    }
}
