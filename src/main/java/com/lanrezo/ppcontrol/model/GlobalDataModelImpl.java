/*
 * Holds one GlobalData in a static field shared by every instance: it is seeded empty on
 * construction and replaced by the server's copy after a successful fetch. The fetch URL embeds an
 * MD5 digest of a fixed prefix plus an app code read from SharedPreferences, so the stored code
 * decides which remote document is loaded. clear() sets the shared copy to null until the next
 * construction or successful fetch.
 */
package com.lanrezo.ppcontrol.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.akeyo.utils.XFDigest;
import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;

import okhttp3.Call;

public class GlobalDataModelImpl {

    public static final int GET_GLOBAL_DATA = 100;

    private static GlobalData globalData;

    private GlobalDataListener mListener;

    public GlobalDataModelImpl() {
        initGlobalData();
    }

    private void initGlobalData(){
        synchronized(GlobalDataModelImpl.class){
            if(globalData == null){
                globalData = new GlobalData();
            }
        }
    }

    public void getGlobalDataFromServer(){
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("App_code", Context.MODE_PRIVATE);
        // Falls back to a built-in default code when none has been saved, so the URL can still be
        // formed.
        String code = sp.getString("App_code", "baidu");
        String id = XFDigest.md5("MO_AND_Aandroid0_3" + code);

        String url = "http://api.monitor.example:7457/webjson/api/cmx/new/" + id + "/json";
        Logger.e("参数", url);

        OkHttpManager.getAsyn(false, url, null, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("获取全局数据", e.getMessage());
                if(mListener != null){
                    mListener.onFailed(GET_GLOBAL_DATA,"网络开小差了");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("全局数据", response);
                try{
                    // Parsing finishes before the assignment, so a failed parse keeps the earlier
                    // shared value and only the listener is told of the error.
                    globalData = JsonParseUtil.parseJson(response, GlobalData.class);
                    if(mListener != null){
                        mListener.onSuccess(GET_GLOBAL_DATA,globalData);
                    }
                }catch(Exception e){
                    if(mListener != null){
                        mListener.onFailed(GET_GLOBAL_DATA,e.getMessage());
                    }
                }
            }

        });
    }

    public GlobalData getGlobalData(){
        return globalData;
    }

    public void clear(){
        // Uses the same class lock as initGlobalData, so this reset never interleaves with the
        // null check and seeding done there.
        synchronized(GlobalDataModelImpl.class){
            globalData = null;
        }
    }

    public void setListener(GlobalDataListener mListener) {
        this.mListener = mListener;
    }

    public GlobalDataListener getListener() {
        return mListener;
    }

    public interface GlobalDataListener{
        void onSuccess(int id,GlobalData globalData);
        void onFailed(int id,String msg);
    }



}
