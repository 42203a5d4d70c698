/*
 * Fetches a page of notices and deletes notices, reporting to one MessageListener. Both use an
 * async GET with true as the first OkHttpManager argument. The list path checks the success flag
 * with JsonParseUtil.parseWhetherSuccess, then reads data.content and maps it to MessageEntity
 * objects; delete only checks the flag. Successes reach onSuccess and failures reach onFailed,
 * each tagged with GET_MESSAGE_LIST or MESSAGE_DELETE.
 */
package com.lanrezo.ppcontrol.model;

import android.util.Log;

import com.lanrezo.ppcontrol.entity.MessageEntity;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;
import com.lanrezo.ppcontrol.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MessageModelImpl {
    public static final int GET_MESSAGE_LIST = 0;
    public static final int MESSAGE_DELETE = 1;

    private MessageListener mListener;

    public MessageModelImpl(MessageListener listener) {
        setListener(listener);
    }

    public void getMessageList(Integer page, Integer limit) {

        Map<String, String> params = new HashMap<>();
        // page and limit are sent as text; a null Integer becomes the string "null" rather than
        // failing here.
        params.put("page", page + "");
        params.put("limit", limit + "");

        OkHttpManager.getAsyn(true, "http://api.service.example:9575/monitor/api/v1/notice/list", params, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("获取消息列表", e.getMessage());
                failed(GET_MESSAGE_LIST, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("获取消息列表", response);
                try {
                    // A non-success response throws WebReqException here, before the body is
                    // parsed a second time below.
                    JsonParseUtil.parseWhetherSuccess(response);
                    //list
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    // The list sits in data.content and is handed on as a JSON string; a missing
                    // key throws and is reported by the generic catch.
                    String content = data.getString("content");
                    List<MessageEntity> list = JsonParseUtil.fromJsonList(content, MessageEntity.class);
                    success(GET_MESSAGE_LIST, list);
                } catch (WebReqException e) {
                    // A server-side failure reports only its code as text, while other exceptions
                    // report their message.
                    failed(GET_MESSAGE_LIST, e.getCode() + "");
                } catch (Exception e) {
                    failed(GET_MESSAGE_LIST, e.getMessage());
                }
            }
        });
    }

    public void messageDelete(String ids) {

        Map<String, String> params = new HashMap<>();
        // ids is sent exactly as given; the caller decides how several ids are joined into one
        // string.
        params.put("ids", ids);

        OkHttpManager.getAsyn(true, "http://api.service.example:9575/monitor/api/v1/notice/remove", params, new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("删除消息", e.getMessage());
                failed(MESSAGE_DELETE, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("删除消息", response);
                try {
                    JsonParseUtil.parseWhetherSuccess(response);
                    // Delete uses the one-argument onSuccess, so the listener gets no data back.
                    success(MESSAGE_DELETE);
                } catch (Exception e) {
                    failed(MESSAGE_DELETE, e.getMessage());
                }
            }
        });
    }

    /**
     * The two success overloads match the two onSuccess overloads of MessageListener. They and
     * failed are public, so other code can also trigger listener callbacks.
     */
    public void success(int code) {
        MessageListener listener = getListener();
        if (listener != null) {
            listener.onSuccess(code);
        }
    }

    public void success(int code, List<MessageEntity> list) {
        MessageListener listener = getListener();
        if (listener != null) {
            listener.onSuccess(code, list);
        }
    }

    public void failed(int code, String error) {
        MessageListener listener = getListener();
        if (listener != null) {
            listener.onFailed(code, error);
        }
    }

    public void setListener(MessageListener listener) {
        mListener = listener;
    }

    public MessageListener getListener() {
        return mListener;
    }

    public interface MessageListener {
        void onSuccess(int code);

        void onSuccess(int code, List<MessageEntity> list);

        void onFailed(int code, String error);
    }
}
