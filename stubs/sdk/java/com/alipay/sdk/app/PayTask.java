// Stand-in for the Alipay SDK PayTask. There is no Alipay here: every payment comes back as cancelled
// by the user (resultStatus 6001); nothing can be paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns "resultStatus={6001};memo={...};result={}". */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
