/*
 * Creates payment orders and fetches payment data, reporting each result as a string to one
 * PayListener through onStringSuccess or onFailed with a tag. createOrder posts an OrderRequest
 * body built from the product id, the pay-method id and the stored channel, then picks the success
 * tag from pid. Session error codes from createOrder become app broadcasts: "-10004" sends an
 * ordered LOGIN2 broadcast, while "-10005" and "-10006" send a sticky LOGOUT broadcast.
 * createOrder uses a raw okhttp3 Callback, so it reads the response body itself.
 */
package com.lanrezo.ppcontrol.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.entity.OrderRequest;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;
import com.lanrezo.ppcontrol.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PayModelImpl {
    /**
     * CREATE_ORDER tags createOrder failures; the three PAY_BY tags mark createOrder successes
     * chosen by pid and the results of the three get methods.
     */
    public static final int CREATE_ORDER = 0;
    public static final int PAY_BY_ALIPAY = 1;
    public static final int PAY_BY_WECHAT = 2;
    public static final int PAY_BY_UNION = 3;

    private PayListener mListener;

    public PayModelImpl(PayListener listener) {
        setListener(listener);
    }

    public void createOrder(final Integer gid, final Integer pid) {
        SharedPreferences sharePre = MyApplication.getInstance().getSharedPreferences("App_code", 0);
        String platform = sharePre.getString("App_code", "baidu");

        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setGid(gid);
        orderRequest.setPid(pid);
        orderRequest.setPlat(platform);
        orderRequest.setSys("android");
        orderRequest.setTag("MO_AND_A");

        Map<String, String> params = null;
        // pid 1 adds the stored WeChat app ID as an extra "wxAPi" parameter; for any other pid
        // params stays null.
        if (pid == 1) {
            params = new HashMap<>();
            // Falls back to a fixed default when no "wxappid" has been saved by Login2ModelImpl.
            String wxAPi = SharePreUtil.getString(MyApplication.getInstance(), "wxappid", "YOUR_WECHAT_APP_ID");
            params.put("wxAPi", wxAPi);
        }

        String url = "http://api.service.example:9575/monitor/api/v1/order";
        OkHttpManager.postBody(true, url, orderRequest, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("创建订单", e.getMessage());
                failed(CREATE_ORDER, "网络开小差了");
            }

            @Override
            public void onResponse(Call call, Response result) throws IOException {
                // The body is read once into a string, because body().string() consumes the
                // stream.
                String response = result.body().string();
                Log.e("创建订单", response);
                try {
                    JsonParseUtil.parseWhetherSuccess(response);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    // pid: 0 Alipay, 1 WeChat, 2 UnionPay
                    switch (pid) {
                        case 0:
                            success(PAY_BY_ALIPAY, message);
                            break;
                        case 1:
                            success(PAY_BY_WECHAT, data);
                            break;
                        case 2:
                            success(PAY_BY_UNION, message);
                            break;
                    }
                } catch (WebReqException e) {
                    if ("-10004".equals(e.getCode())) {
                        Intent intent = new Intent("com.lanrezo.ppcontrol.action.broadcast.LOGIN2");
                        // After the ordered LOGIN2 broadcast, onFailed still reports the code so
                        // the caller hears back.
                        MyApplication.getInstance().sendOrderedBroadcast(intent, null);
                        failed(CREATE_ORDER, e.getCode());
                    } else if ("-10005".equals(e.getCode()) || "-10006".equals(e.getCode())) {
                        Intent intent2 = new Intent("com.lanrezo.ppcontrol.action.broadcast.LOGOUT");
                        intent2.putExtra("errorTip", e.getMessage());
                        // The logout case attaches the server message as "errorTip" and makes no
                        // listener callback.
                        MyApplication.getInstance().sendStickyBroadcast(intent2);
                    } else {
                        failed(CREATE_ORDER, e.getCode());
                    }
                } catch (Exception e) {
                    failed(CREATE_ORDER, e.getMessage());
                }
            }
        });
    }

    public void getAlipayInfo(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("t", phone);
        // The phone and the stored token are sent under the keys "t" and "d".
        String token = SharePreUtil.getString(MyApplication.getInstance(), "token");
        params.put("d", token);

        OkHttpManager.postAsyn(true, "http://api.service.example:9575/monitor/", params, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("支付宝", e.getMessage());
                failed(PAY_BY_ALIPAY, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("支付宝", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        //支付宝信息
                        String data = jsonObject.getString("data");
                        success(PAY_BY_ALIPAY, data);
                    } else {
                        // On failure the "code" field is passed on as the error text.
                        String error = jsonObject.getString("code");
                        failed(PAY_BY_ALIPAY, error);
                    }
                } catch (Exception e) {
                    failed(PAY_BY_ALIPAY, e.getMessage());
                }
            }
        });
    }

    public void getWechatInfo(String phone) {

        Map<String, String> params = new HashMap<>();
        OkHttpManager.postAsyn(true, "http://api.service.example:9575/monitor/", params, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("微信", e.getMessage());
                failed(PAY_BY_WECHAT, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("微信", response);
            }
        });
    }

    public void getUnionInfo(String phone) {

        Map<String, String> params = new HashMap<>();
        OkHttpManager.postAsyn(false, phone, params, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("银联", e.getMessage());
                failed(PAY_BY_UNION, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("银联", response);
                // The raw response text is reported as success without being parsed.
                success(PAY_BY_UNION, response);
            }
        });
    }

    /**
     * success forwards to onStringSuccess. Like failed, it is public and drops the result when no
     * listener is set.
     */
    public void success(int code, String data) {
        PayListener listener = getListener();
        if (listener != null) {
            listener.onStringSuccess(code, data);
        }
    }

    public void failed(int code, String error) {
        PayListener listener = getListener();
        if (listener != null) {
            listener.onFailed(code, error);
        }
    }

    public void setListener(PayListener listener) {
        mListener = listener;
    }

    public PayListener getListener() {
        return mListener;
    }

    public interface PayListener {
        void onStringSuccess(int code, String data);

        void onFailed(int code, String error);
    }
}
