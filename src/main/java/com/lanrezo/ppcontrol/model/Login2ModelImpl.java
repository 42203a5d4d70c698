/*
 * Performs a second login with a phone number and the alias stored by an earlier login, then
 * stores the session the server returns. When the response's success flag is true, it sets a push
 * alias if none was saved, registers the WeChat app ID from the response, and saves the token,
 * WeChat ID, user info and pay flag to shared preferences. It then calls onLogin2Success. A false
 * flag, a network error or any parse exception ends in onLogin2Failed with a message string, and
 * every callback checks mListener for null first.
 */
package com.lanrezo.ppcontrol.model;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.Logger;
import com.lanrezo.ppcontrol.utils.PushUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class Login2ModelImpl {
    private Login2Listener mListener;

    public Login2ModelImpl(Login2Listener listener) {
        setListener(listener);
    }

    public void login2(String phoneNumber) {
        // Reads the alias that LoginModelImpl.login saves on success; it is sent as read, with no
        // empty check.
        String alias = SharePreUtil.getString(MyApplication.getInstance(), "alias");

        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("phone", phoneNumber);

        OkHttpManager.postAsyn("http://api.service.example:9575/monitor/api/v1/app/user/login2", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("二次登录", e.getMessage());
                if (mListener != null) {
                    mListener.onLogin2Failed("网络开小差了");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("二次登录", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String JPushAlias = SharePreUtil.getString(MyApplication.getInstance(), "JPushAlias");
                        // PushUtil.setAlias runs only when no "JPushAlias" value is stored, so
                        // repeated second logins do not set it again.
                        if (VerifyParams.isEmpty(JPushAlias)) {
                            String alias = SharePreUtil.getString(MyApplication.getInstance(), "alias");
                            PushUtil.setAlias(MyApplication.getInstance(), alias);
                        }
                        //data
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String token = data.getString("token");
                        String wxID = data.getString("wxID");
                        String userInfo = data.getString("user");
                        boolean hasPay = data.getBoolean("hasPay");
                        //微信
                        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);
                        // Registers with the WeChat SDK using the app ID from the server, which is
                        // then saved as "wxappid" for PayModelImpl.createOrder to read.
                        api.registerApp(wxID);

                        SharePreUtil.saveString(MyApplication.getInstance(), "token", token);
                        SharePreUtil.saveString(MyApplication.getInstance(), "wxappid", wxID);
                        SharePreUtil.saveString(MyApplication.getInstance(), "userInfo", userInfo);
                        // hasPay is stored as the text "true" or "false".
                        SharePreUtil.saveString(MyApplication.getInstance(), "hasPay", hasPay + "");
                        if (mListener != null) {
                            mListener.onLogin2Success();
                        }
                    } else {
                        int code = jsonObject.getInt("code");
                        if (mListener != null) {
                            // On failure the listener receives only the numeric code as text; a
                            // code of 503, for example, arrives as "503".
                            mListener.onLogin2Failed(code + "");
                        }
                    }
                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onLogin2Failed(e.getMessage());
                    }
                }
            }
        });
    }

    public void setListener(Login2Listener listener) {
        mListener = listener;
    }

    public Login2Listener getListener() {
        return mListener;
    }

    public interface Login2Listener {
        void onLogin2Success();

        void onLogin2Failed(String error);
    }
}
