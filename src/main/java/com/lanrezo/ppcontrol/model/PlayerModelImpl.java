/*
 * Sends one device command by form POST with the stored token and reports only whether the server
 * accepted it. sendCmd copies the Cmd fields into parameters, with numeric ones as text. The
 * callback checks the reply's success flag and calls success or failed, which reach the listener
 * only if one is set, always with the SEND_CMD id.
 */
package com.lanrezo.ppcontrol.model;

import com.lanrezo.ppcontrol.entity.Cmd;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PlayerModelImpl {

    /**
     * Not 0: the camera page starts a recording on success 0.
     */
    public static final int SEND_CMD = 1;

    private PlayerListener mListener;

    public PlayerModelImpl(PlayerListener listener) {
        setListener(listener);
    }

    public void sendCmd(Cmd cmd) {
        // OkHttpManager drops any parameter whose value is null, so a Cmd with no plat sends no
        // plat field at all. The fields built by string concatenation are never null and are
        // always sent.
        Map<String, String> params = new HashMap<>();
        params.put("content", cmd.getContent());
        params.put("from", cmd.getFrom());
        params.put("plat", cmd.getPlat());
        params.put("system", cmd.getSystem() + "");
        params.put("to", cmd.getTo());
        params.put("type", cmd.getType() + "");
        params.put("code", cmd.getCode() + "");
        OkHttpManager.postAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/device/cmd", params, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("发送指令", e.getMessage());
                failed(SEND_CMD, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("发送指令", response);
                try {
                    JsonParseUtil.parseWhetherSuccess(response);
                    success(SEND_CMD);
                } catch (WebReqException e1) {
                    // A WebReqException passes its code as the error text rather than a message.
                    // Any other exception passes its own message.
                    failed(SEND_CMD, e1.getCode() + "");
                } catch (Exception e2) {
                    failed(SEND_CMD, e2.getMessage());
                }
            }
        });
    }

    private void success(int id) {
        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onSuccess(id);
        }
    }

    private void failed(int id, String error) {
        PlayerListener listener = getListener();
        if (listener != null) {
            listener.onFailed(id, error);
        }
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public PlayerListener getListener() {
        return mListener;
    }

    public interface PlayerListener {
        void onSuccess(int id);

        void onFailed(int id, String error);
    }
}
