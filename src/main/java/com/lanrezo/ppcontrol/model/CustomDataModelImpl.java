/*
 * Keeps one CustomData in a static field that every instance shares, seeds it with an empty object
 * on construction, and replaces it with the server's parsed copy when getCustomDataFromServer
 * succeeds. Results go to an optional listener, tagged with GET_CUSTOM_DATA. After clear(),
 * getCustomData returns null until a new instance is created or a fetch succeeds.
 */
package com.lanrezo.ppcontrol.model;

import android.util.Log;

import com.lanrezo.ppcontrol.entity.CustomData;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;

import okhttp3.Call;

public class CustomDataModelImpl {

    public static final int GET_CUSTOM_DATA = 1000;

    private static CustomData customData;

    private CustomDataListener mListener;

    public CustomDataModelImpl() {
        initCustomData();
    }

    private void initCustomData(){
        // Construction and clear() lock the same class object; an existing value is kept, so a
        // fetched copy survives the creation of another instance.
        synchronized(CustomDataModelImpl.class){
            if(customData == null){
                customData = new CustomData();
            }
        }
    }

    public void getCustomDataFromServer(){
        OkHttpManager.getAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/sys/info", null, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("普通数据", e.getMessage());
                if(mListener != null){
                    mListener.onFailed(GET_CUSTOM_DATA,"网络开小差了");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("普通数据", response);
                try{
                    // The field is assigned only after parsing returns, so a failed parse leaves
                    // the earlier shared value in place and only the listener hears of the error.
                    customData = JsonParseUtil.parseJson(response, CustomData.class);
                    if(mListener != null){
                        mListener.onSuccess(GET_CUSTOM_DATA,customData);
                    }
                }catch(Exception e){
                    if(mListener != null){
                        mListener.onFailed(GET_CUSTOM_DATA,e.getMessage());
                    }
                }
            }

        });
    }

    public CustomData getCustomData(){
        return customData;
    }

    public void clear(){
        synchronized(CustomDataModelImpl.class){
            customData = null;
        }
    }

    public void setListener(CustomDataListener mListener) {
        this.mListener = mListener;
    }

    public CustomDataListener getListener() {
        return mListener;
    }

    public interface CustomDataListener{
        void onSuccess(int id,CustomData customData);
        void onFailed(int id,String msg);
    }

}
