/*
 * Fetches video addresses: getDemoUrl asks for a demo video URL with no parameters, and getPlayUrl
 * asks for a signed live-play entry for one device. Results reach one GetPlayUrlListener, tagged
 * with GET_DEMO_URL or GET_PLAY_URL. A plain URL string arrives through onUrlSuccess and a parsed
 * PlayEntity through onPlayInfoSuccess, while network errors and parse failures go to onFailed.
 */
package com.lanrezo.ppcontrol.model;

import android.util.Log;

import com.lanrezo.ppcontrol.entity.PlayEntity;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.SignUtils;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;
import com.lanrezo.ppcontrol.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GetPlayUrlModelImpl {

    /**
     * The values 300 and 200 only need to differ, so that a shared listener can tell the two
     * requests apart.
     */
    public static final int GET_DEMO_URL = 300;
    public static final int GET_PLAY_URL = 200;

    private GetPlayUrlListener mListener;

    public GetPlayUrlModelImpl(GetPlayUrlListener listener) {
        setListener(listener);
    }

    public void getDemoUrl(){
        Map<String, String> params = new HashMap<>();
        OkHttpManager.postAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/video/url", null, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("获取演示视频", e.getMessage());
                failed(GET_DEMO_URL,"网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("获取演示视频", response);
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // The demo response is read by hand: a true success flag yields the data field
                    // as the URL, and false passes the code field's text to failed. A missing
                    // field throws and ends up in the catch.
                    boolean success = jsonObject.getBoolean("success");
                    if(success){
                        String data = jsonObject.getString("data");
                        getUrlSuccess(GET_DEMO_URL,data);
                    }else{
                        String error = jsonObject.getString("code");
                        failed(GET_DEMO_URL,error);
                    }
                }catch(Exception e){
                    failed(GET_DEMO_URL,e.getMessage());
                }
            }

        });
    }

    public void getPlayUrl(String deviceId){
        Map<String, String> params = new HashMap<>();

        // Each play request gets its own tx and random ext, which are signed together with
        // deviceId in the order tx, deviceId, ext and sent alongside the signature.
        String tx = SignUtils.getTx();
        String ext = SignUtils.random(100000) + "";
        String sign = SignUtils.getSign(tx, deviceId, ext);

        params.put("deviceId",deviceId);
        params.put("sign",sign);
        params.put("tx",tx);
        params.put("ext",ext);
        OkHttpManager.postAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/live/play", params, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("获取播放地址", e.getMessage());
                failed(GET_PLAY_URL,"网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("获取播放地址", response);
                try{
                    PlayEntity playEntity = JsonParseUtil.parseJson(response, PlayEntity.class);
                    getPlayInfo(GET_PLAY_URL,playEntity);
                }catch(WebReqException e1){
                    failed(GET_PLAY_URL,e1.getCode()+"");
                }catch(Exception e2){
                    failed(GET_PLAY_URL,e2.getMessage());
                }
            }

        });
    }

    /**
     * These three helpers read the listener when the callback fires and drop the result when none
     * is set; getPlayInfo delivers a result and does not fetch anything.
     */
    public void getPlayInfo(int id,PlayEntity playEntity){
        GetPlayUrlListener listener = getListener();
        if(listener != null) listener.onPlayInfoSuccess(id,playEntity);
    }

    public void getUrlSuccess(int id,String url){
        GetPlayUrlListener listener = getListener();
        if(listener != null) listener.onUrlSuccess(id,url);
    }

    public void failed(int id,String errorMsg){
        GetPlayUrlListener listener = getListener();
        if(listener != null) listener.onFailed(id,errorMsg);
    }

    public void setListener(GetPlayUrlListener mListener) {
        this.mListener = mListener;
    }

    public GetPlayUrlListener getListener(){
        return mListener;
    }

    public interface GetPlayUrlListener{
        void onUrlSuccess(int id,String url);
        void onPlayInfoSuccess(int id,PlayEntity playEntity);
        void onFailed(int id,String msg);
    }

}
