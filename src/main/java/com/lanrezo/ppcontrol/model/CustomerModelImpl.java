/*
 * Requests customer-service info and passes either the parsed entity or an error message to a
 * single CustomerListener, tagged with GET_CUSTOMER_INFO. A response counts as success only when
 * it parses to a non-null entity with a non-empty range time. Network errors, exceptions and every
 * other case go to onCustomerFailed.
 */
package com.lanrezo.ppcontrol.model;

import com.lanrezo.ppcontrol.entity.CustomerEntity;
import com.lanrezo.ppcontrol.okhttp.MyStringCallback;
import com.lanrezo.ppcontrol.okhttp.OkHttpManager;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.Logger;
import com.lanrezo.ppcontrol.utils.VerifyParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CustomerModelImpl {

    public static final int GET_CUSTOMER_INFO = 0;

    private CustomerListener mListener;

    public CustomerModelImpl(CustomerListener listener) {
        setListener(listener);
    }

    public void getCustomerInfo(){
        Map<String, String> params = new HashMap<>();
        params.put("type","1");
        OkHttpManager.getAsyn(true, "http://api.monitor.example:9575/monitor/api/v1/app/1/custom", null, new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("客服信息", e.getMessage());
                customerFailed(GET_CUSTOMER_INFO,"网络开小差了");
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("客服信息", response);
                try {
                    CustomerEntity customerEntity = JsonParseUtil.fromJson(response, CustomerEntity.class);
                    // Both checks are needed: a null entity, or one whose range time is empty, is
                    // reported with a fixed failure message and never reaches onCustomerSuccess.
                    if(customerEntity != null && !VerifyParams.isEmpty(customerEntity.getRangeTime())){
                        customerSuccess(GET_CUSTOMER_INFO, customerEntity);
                    }else{
                        customerFailed(GET_CUSTOMER_INFO,"获取客服信息失败");
                    }
                } catch (Exception e) {
                    // The exception's own message is passed on, and it may be null.
                    customerFailed(GET_CUSTOMER_INFO,e.getMessage());
                }

            }
        });
    }

    /**
     * Both private helpers read the listener when the callback fires and drop the result when none
     * is registered.
     */
    private void customerSuccess(int id,CustomerEntity customer){
        CustomerListener listener = getListener();
        if(listener != null){
            listener.onCustomerSuccess(id,customer);
        }
    }

    private void customerFailed(int id,String errorMsg){
        CustomerListener listener = getListener();
        if(listener != null){
            listener.onCustomerFailed(id,errorMsg);
        }
    }

    public void setListener(CustomerListener mListener) {
        this.mListener = mListener;
    }

    public CustomerListener getListener() {
        return mListener;
    }

    /**
     * Its method names differ from onSuccess and onFailed, so one class can implement this and
     * another model's listener without their signatures colliding.
     */
    public interface CustomerListener{
        void onCustomerSuccess(int id,CustomerEntity customer);
        void onCustomerFailed(int id, String msg);
    }
}
