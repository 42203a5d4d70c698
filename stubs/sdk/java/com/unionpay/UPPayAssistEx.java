// Stand-in for the UnionPay UPPayAssistEx. The UnionPay payment plug-in is never installed here:
// startPay always answers PLUGIN_NOT_INSTALLED and nothing can be paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    /** Would open the plug-in installer; there is none to install. */
    public static void installUPPayPlugin(Context context) {
    }
}
