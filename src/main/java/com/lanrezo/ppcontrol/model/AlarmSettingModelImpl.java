/*
 * Fetches and saves one device's alarm schedule with asynchronous HTTP calls and reports each
 * outcome to a single registered listener. Each request's callback goes through success or failed
 * and tags the result with GET_ALARM_SETTING or UPDATE_ALARM_SETTING, so one listener can tell the
 * two operations apart. The helpers read the listener when the callback fires, not when the
 * request starts, so a result that arrives after setListener(null) is dropped.
 */
package com.lanrezo.ppcontrol.model;

import android.util.Log;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.entity.AlarmSetting;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;
import com.lanrezo.ppcontrol.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AlarmSettingModelImpl{

    public static final int GET_ALARM_SETTING = 0x0;
    /**
     * Derived as 1, which keeps the two request ids distinct.
     */
    public static final int UPDATE_ALARM_SETTING = GET_ALARM_SETTING + 1;

    private AlarmSettingListener mListener;

    public AlarmSettingModelImpl(AlarmSettingListener listener){
        setListener(listener);
    }

    public void getAlarmSetting(String deviceId){
        Map<String, String> params = new HashMap<>();
        params.put("deviceID",deviceId);

        OkHttpManager.getAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/control/date/show", params, new MyStringCallback(){

            @Override
            public void onError(Call call, Exception e, int id){
                Logger.e("获取报警设置", e.getMessage());
                // A network failure gives the listener a fixed user-facing message; the exception
                // text goes only to the log.
                failed(GET_ALARM_SETTING,"网络开小差了");
            }

            @Override
            public void onResponse(String response, int id){
                Log.e("获取报警设置", response);
                try{
                    AlarmSetting alarmSettings = JsonParseUtil.parseJson(response, AlarmSetting.class);
                    success(GET_ALARM_SETTING,alarmSettings);
                }catch(WebReqException e1){
                    // A WebReqException carries a server error code, which is passed on as text:
                    // code 401 becomes the message "401".
                    failed(GET_ALARM_SETTING,e1.getCode()+"");
                }catch(Exception e2){
                    failed(GET_ALARM_SETTING,e2.getMessage());
                }
            }

        });

    }

    public void updateAlarmSetting(String deviceId,AlarmSetting alarmSetting){
        Map<String, String> params = new HashMap<>();
        params.put("deviceID",deviceId);
        // The boolean switch is sent as "1" or "0"; the time and week fields are passed on as the
        // entity's own strings.
        params.put("open",alarmSetting.getOpenWarn()?"1":"0");
        params.put("startTime",alarmSetting.getStartTime());
        params.put("endTime",alarmSetting.getEndTime());
        params.put("week",alarmSetting.getWeek());
        OkHttpManager.postAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/control/date/save", params, new MyStringCallback(){

            @Override
            public void onError(Call call, Exception e, int id){
                Logger.e("更新报警设置", e.getMessage());
                failed(UPDATE_ALARM_SETTING,"网络开小差了");
                ToastUtil.show(MyApplication.getInstance(),"网络开小差了");
            }

            @Override
            public void onResponse(String response, int id){
                Log.e("更新报警设置", response);
                try{
                    // If this check throws, the success toast and the success callback are
                    // skipped, and the catch reports failure with a failure toast.
                    JsonParseUtil.parseWhetherSuccess(response);
                    ToastUtil.show(MyApplication.getInstance(),"报警设置成功");
                    success(UPDATE_ALARM_SETTING);
                }catch(Exception e2){
                    failed(UPDATE_ALARM_SETTING,e2.getMessage());
                    ToastUtil.show(MyApplication.getInstance(),"报警设置失败");
                }
            }

        });

    }

    /**
     * Each delivery helper reads the current listener and does nothing when none is set.
     */
    public void success(int id){
        AlarmSettingListener listener = getListener();
        if(listener != null){
            listener.onSuccess(id);
        }
    }

    public void success(int id,AlarmSetting alarmSetting){
        AlarmSettingListener listener = getListener();
        if(listener != null){
            listener.onSuccess(id,alarmSetting);
        }
    }

    public void failed(int id,String errorMsg){
        AlarmSettingListener listener = getListener();
        if(listener != null){
            listener.onFailed(id,errorMsg);
        }
    }

    public void setListener(AlarmSettingListener listener){
        this.mListener = listener;
    }

    public AlarmSettingListener getListener(){
        return mListener;
    }

    /**
     * The id argument is one of this class's request constants: the update uses the one-argument
     * onSuccess and the fetch uses the two-argument one.
     */
    public interface AlarmSettingListener{
        void onSuccess(int id);
        void onSuccess(int id,AlarmSetting alarmSetting);
        void onFailed(int id,String msg);
    }

}
