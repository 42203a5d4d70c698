/*
 * Drives the phone login flow: getCode asks the server to send a verification code, and login
 * submits the phone and code and stores the returned session. Both requests carry a signature that
 * SignUtils computes from a tx value, a random ext and the request fields. Both report to one
 * LoginListener and tag failures with GET_CODE or LOGIN. A successful login saves the phone,
 * alias, token, user info and pay flag to shared preferences and sets the push alias;
 * Login2ModelImpl and PayModelImpl read those stored values later.
 */
package com.lanrezo.ppcontrol.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;
import com.lanrezo.ppcontrol.utils.PushUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.SignUtils;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginModelImpl {
    /**
     * Tags passed as the first argument of onFailed so the listener can tell which request failed.
     */
    public static final int GET_CODE = 0;
    public static final int LOGIN = 1;

    private LoginListener mListener;

    public LoginModelImpl(LoginListener listener) {
        setListener(listener);
    }

    public void getCode(String phoneNo) {
        //签名计算
        String tx = SignUtils.getTx();
        // The same tx and ext values go into the signature and into the params; computing them
        // once keeps the two identical.
        String ext = SignUtils.random(100000) + "";
        String sign = SignUtils.getSign(tx, phoneNo, ext);

        Map<String, String> params = new HashMap<>();
        params.put("p", phoneNo);
        params.put("sign", sign);
        params.put("tx", tx);
        params.put("ext", ext);
        String url = "http://api.service.example:9575/monitor/api/v1/code/send";
        OkHttpManager.postAsyn(false, url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("获取验证码", e.getMessage());
                failed(GET_CODE, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("获取验证码", response);
                try {
                    // Returning normally counts as success and triggers onVerifySuccess; a
                    // WebReqException from this call is handled in the first catch.
                    JsonParseUtil.parseWhetherSuccess(response);
                    verifySuccess();
                } catch (WebReqException e) {
                    String msg = "";
                    // Code "500" maps to a fixed message, any other non-empty code is passed on as
                    // its own text, and an empty code gives an empty message.
                    if (!VerifyParams.isEmpty(e.getCode())) {
                        switch (Integer.valueOf(e.getCode())) {
                            case 500:
                                msg = "用户不可用";
                                break;
                            default:
                                msg = e.getCode() + "";
                                break;
                        }
                    }
                    failed(GET_CODE, msg);
                } catch (Exception e) {
                    failed(GET_CODE, e.getMessage());
                }
            }
        });
    }

    public void login(final String phoneNumber, String verifyCode) {
        // An empty alias stops the login before any request is made. It only shows a toast asking
        // for the phone permission, and no listener callback runs.
        final String alias = SignUtils.getAlias(MyApplication.getInstance(), phoneNumber);
        if (VerifyParams.isEmpty(alias)) {
            ToastUtil.show(MyApplication.getInstance(), "登陆失败，请开启电话权限");
        } else {
            SharedPreferences sharePre = MyApplication.getInstance().getSharedPreferences("App_code", Context.MODE_PRIVATE);
            // The channel comes from the "App_code" preference, with a fixed default, and is sent
            // as "platform"; PayModelImpl.createOrder reads the same preference.
            final String channel = sharePre.getString("App_code", "baidu");
            String device = "android";
            String appTag = "MO_AND_A";
            String tx = SignUtils.getTx();
            String ext = SignUtils.random(100000) + "";

            // The signature covers the same values that are sent below, in this argument order, so
            // it must be computed from exactly those values.
            String sign = SignUtils.getSign(tx, phoneNumber, verifyCode, device, alias, appTag, channel, ext);

            Map<String, String> params = new HashMap<>();
            params.put("phone", phoneNumber);
            params.put("code", verifyCode);
            params.put("device", device);
            params.put("alias", alias);
            params.put("appTag", appTag);
            params.put("platform", channel);
            params.put("sign", sign);
            params.put("tx", tx);
            params.put("ext", ext);

            String url = "http://api.service.example:9575/monitor/api/v1/app/user/login";
            OkHttpManager.postAsyn(url, params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e("登录", e.getMessage());
                    failed(LOGIN, "网络开小差了");
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.e("登录", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            //data
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            String token = data.getString("token");
                            String userInfo = data.getString("user");
                            boolean hasPay = data.getBoolean("hasPay");

                            // Phone and alias are saved only here, after success; Login2ModelImpl
                            // reads "alias" back for its second login.
                            SharePreUtil.saveString(MyApplication.getInstance(), "phone", phoneNumber);
                            SharePreUtil.saveString(MyApplication.getInstance(), "alias", alias);
                            SharePreUtil.saveString(MyApplication.getInstance(), "token", token);
                            SharePreUtil.saveString(MyApplication.getInstance(), "userInfo", userInfo);
                            SharePreUtil.saveString(MyApplication.getInstance(), "hasPay", hasPay + "");

                            PushUtil.setAlias(MyApplication.getInstance(), alias);
                            // onLoginSuccess is always called with null data on this path.
                            loginSuccess(null);
                        } else {
                            int code = jsonObject.getInt("code");
                            String error = "";
                            // Codes 501, 502 and 503 map to fixed messages for a wrong code, an
                            // expired code and a disabled user. Any other code uses the response's
                            // "message" field; if that field is missing, the exception's message
                            // is reported instead.
                            switch (code) {
                                case 501:
                                    error = "验证码错误";
                                    break;
                                case 502:
                                    error = "验证码过期";
                                    break;
                                case 503:
                                    error = "用户被禁用";
                                    break;
                                default:
                                    error = jsonObject.getString("message");
                                    break;
                            }
                            failed(LOGIN, error);
                        }
                    } catch (Exception e) {
                        failed(LOGIN, e.getMessage());
                    }
                }
            });
        }
    }

    private void verifySuccess() {
        LoginListener listener = getListener();
        if (listener != null) {
            listener.onVerifySuccess();
        }
    }

    private void loginSuccess(String data) {
        LoginListener listener = getListener();
        if (listener != null) {
            listener.onLoginSuccess(data);
        }
    }

    private void failed(int code, String error) {
        LoginListener listener = getListener();
        if (listener != null) {
            listener.onFailed(code, error);
        }
    }

    public void setListener(LoginListener listener) {
        mListener = listener;
    }

    public LoginListener getListener() {
        return mListener;
    }

    public interface LoginListener {
        void onVerifySuccess();

        void onLoginSuccess(String data);

        void onFailed(int code, String error);
    }
}
