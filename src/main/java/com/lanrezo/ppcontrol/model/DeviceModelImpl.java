/*
 * Wraps four device operations as asynchronous HTTP calls: listing a phone's devices, binding a
 * device, deleting a device and changing its remark. Results reach one DeviceListener, tagged with
 * GET_DEVICE_LIST, DEVICE_ADD, DEVICE_DELETE or CHANGE_REMARK. Binding and deletion are signed:
 * each call builds a fresh tx value and a random ext, computes a signature from them and the
 * request fields, and sends all three alongside. The list call delivers parsed CameraEntity
 * objects through the two-argument onSuccess, and the other calls use the one-argument form.
 * Network errors report a fixed message; other failures report an error code or the exception
 * text.
 */
package com.lanrezo.ppcontrol.model;

import android.util.Log;

import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.SignUtils;
import com.lanrezo.ppcontrol.utils.ex.WebReqException;
import com.lanrezo.ppcontrol.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModelImpl{

    /**
     * These ids tell the listener which operation a callback belongs to, so they must stay
     * distinct from one another.
     */
    public static final int GET_DEVICE_LIST = 0;
    public static final int DEVICE_ADD = 1;
    public static final int DEVICE_DELETE = 2;
    public static final int CHANGE_REMARK = 3;

    private DeviceListener mListener;

    public DeviceModelImpl(DeviceListener listener){
        setListener(listener);
    }

    public void getDeviceList(String phone){
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);

        OkHttpManager.getAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/device/list", params, new MyStringCallback(){

            @Override
            public void onError(Call call, Exception e, int id){
                Logger.e("获取设备列表", e.getMessage());
                failed(GET_DEVICE_LIST,"网络开小差了");
            }

            @Override
            public void onResponse(String response, int id){
                Log.e("获取设备列表", response);
                try{
                    // WebReqException is caught before the general Exception, so its numeric code
                    // rather than its message reaches the listener.
                    List<CameraEntity> cameraList = JsonParseUtil.parseJsonToList(response, CameraEntity.class);
                    success(GET_DEVICE_LIST,cameraList);
                }catch(WebReqException e1){
                    failed(GET_DEVICE_LIST,e1.getCode()+"");
                }catch(Exception e2){
                    failed(GET_DEVICE_LIST,e2.getMessage());
                }
            }

        });
    }

    public void deviceAdd(String phone, String deviceId){

        // tx, ext and sign are computed together on each call: the signature is built from tx,
        // phone, deviceId and ext in that order and is sent with exactly those values.
        String tx = SignUtils.getTx();
        String ext = SignUtils.random(100000) + "";

        String sign = SignUtils.getSign(tx, phone, deviceId, ext);

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("deviceId", deviceId);
        params.put("sign", sign);
        params.put("tx", tx);
        params.put("ext", ext);

        OkHttpManager.postAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/device/bind/new", params, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("添加设备", e.getMessage());
                failed(DEVICE_ADD, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("添加设备", response);
                try {
                    // This call reads the code field itself: 200 counts as bound, and any other
                    // code passes the server's message field to failed.
                    JSONObject jsonObject = new JSONObject(response);
                    Integer code = jsonObject.getInt("code");
                    if (code == 200) {
                        success(DEVICE_ADD);
                    } else {
                        String message = jsonObject.getString("message");
                        failed(DEVICE_ADD,message);
                    }
                } catch (JSONException e) {
                    failed(DEVICE_ADD, e.getMessage());
                }
            }

        });
    }

    public void deviceDelete(String deviceId) {

        String tx = SignUtils.getTx();
        String ext = SignUtils.random(100000) + "";

        // Deletion sends no phone, so the signature covers only tx, deviceId and ext.
        String sign = SignUtils.getSign(tx, deviceId, ext);

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("sign", sign);
        params.put("tx", tx);
        params.put("ext", ext);

        OkHttpManager.postAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/device/del", params, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("删除设备", e.getMessage());
                failed(DEVICE_DELETE, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("删除设备", response);
                try {
                    JsonParseUtil.parseWhetherSuccess(response);
                    success(DEVICE_DELETE);
                } catch (Exception e) {
                    failed(DEVICE_DELETE,e.getMessage());
                }
            }

        });
    }

    public void changeRemark(String deviceId, String demo){
        Map<String, String> params = new HashMap<>();
        // The key is spelled deviceID here but deviceId in the signed calls; each spelling goes to
        // its own endpoint and must be kept as is.
        params.put("deviceID", deviceId);
        params.put("demo", demo);

        OkHttpManager.getAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/device/upt", params, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

                Logger.e("修改备注", e.getMessage());
                failed(CHANGE_REMARK, "网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("修改备注", response);
                try {
                    JsonParseUtil.parseWhetherSuccess(response);
                    success(CHANGE_REMARK);
                } catch (Exception e) {
                    failed(CHANGE_REMARK,e.getMessage());
                }
            }
        });
    }

    /**
     * Every delivery helper reads the listener when the callback fires and silently drops the
     * result when none is set.
     */
    public void success(int id){
        DeviceListener listener = getListener();
        if(listener != null){
            listener.onSuccess(id);
        }
    }

    public void success(int id,List<CameraEntity> list){
        DeviceListener listener = getListener();
        if(listener != null){
            listener.onSuccess(id,list);
        }
    }

    public void failed(int id,String errorMsg){
        DeviceListener listener = getListener();
        if(listener != null){
            listener.onFailed(id,errorMsg);
        }
    }

    public void setListener(DeviceListener listener){
        this.mListener = listener;
    }

    public DeviceListener getListener(){
        return mListener;
    }

    public interface DeviceListener{
        void onSuccess(int id);
        void onSuccess(int id,List<CameraEntity> list);
        void onFailed(int id,String msg);
    }

}
