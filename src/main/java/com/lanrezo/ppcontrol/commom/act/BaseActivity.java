/*
 * Common base of the screens. While a screen is resumed it holds the session receiver, so only the
 * screen in front acts on LOGIN2, which signs in again with the stored phone, or on LOGOUT, which
 * clears the stored session and opens the login screen. getGlobalData and getCustomData create
 * their models on first use with this screen as listener, and subclasses override the empty
 * onSuccess and onFailed callbacks to get the results. onDestroy detaches every model and closes
 * both progress dialogs.
 */
package com.lanrezo.ppcontrol.commom.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanrezo.ppcontrol.activity.MonitorLoginActivity;
import com.lanrezo.ppcontrol.entity.CustomData;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.model.CustomDataModelImpl;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.model.Login2ModelImpl;
import com.lanrezo.ppcontrol.utils.Logger;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.view.CustomProgressBar;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;

/**
 * Base of the screens: progress dialogs, the global and custom data requests, a tip dialog, and
 * the session broadcasts LOGIN2 (sign in again) and LOGOUT (back to the login screen), received
 * by the screen in front.
 */
public class BaseActivity extends Activity implements GlobalDataModelImpl.GlobalDataListener,
        CustomDataModelImpl.CustomDataListener {
    public static final String ACTION_LOGIN2 = "com.lanrezo.ppcontrol.action.broadcast.LOGIN2";
    public static final String ACTION_LOGOUT = "com.lanrezo.ppcontrol.action.broadcast.LOGOUT";
    /**
     * Session values that logout overwrites with empty strings.
     */
    private static final String[] LOGIN_KEYS = {"phone", "alias", "token", "userInfo", "hasPay", "JPushAlias", "wxappid"};

    private CustomProgressBar progressBar;
    private CustomProgressBar cancelProgressBar;
    private GlobalDataModelImpl mGlobalDataModel;
    private CustomDataModelImpl mCustomDataModel;
    private Login2ModelImpl mLogin2Model;

    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOGIN2.equals(intent.getAction())) {
                // Created on the first LOGIN2 and reused; success needs no action here, and a
                // failure is only logged.
                if (mLogin2Model == null) {
                    mLogin2Model = new Login2ModelImpl(new Login2ModelImpl.Login2Listener() {
                        @Override
                        public void onLogin2Success() {
                        }

                        @Override
                        public void onLogin2Failed(String error) {
                            Logger.e("二次登录", error);
                        }
                    });
                }
                mLogin2Model.login2(SharePreUtil.getString(context, "phone"));
            } else if (ACTION_LOGOUT.equals(intent.getAction()) && !intent.hasExtra("handled")) {
                removeStickyBroadcast(intent);
                // Under Robolectric removeStickyBroadcast does nothing and every later screen gets
                // this same intent again, so it is marked handled.
                intent.putExtra("handled", true);
                logout(intent.getStringExtra("errorTip"));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION_LOGIN2);
        filter.addAction(ACTION_LOGOUT);
        // Registered in onResume and removed in onPause, so a paused screen behind the one in
        // front never reacts to these broadcasts.
        registerReceiver(sessionReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(sessionReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The models are detached so they no longer refer to this screen, and showing dialogs are
        // dismissed because a dialog left open when its activity is destroyed leaks its window.
        if (mGlobalDataModel != null) mGlobalDataModel.setListener(null);
        if (mCustomDataModel != null) mCustomDataModel.setListener(null);
        if (mLogin2Model != null) mLogin2Model.setListener(null);
        hideProgressbar();
        hideCancelProgressbar();
        super.onDestroy();
    }

    private void logout(String errorTip) {
        for (String key : LOGIN_KEYS) {
            // Keys are set to empty rather than removed.
            SharePreUtil.saveString(this, key, "");
        }
        if (errorTip != null) {
            ToastUtil.show(this, errorTip);
        }
        Intent intent = new Intent(this, MonitorLoginActivity.class);
        // NEW_TASK with CLEAR_TASK ends every activity in the task, so back can't return to a
        // signed-in screen; finish closes this one in any case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showProgressbar() {
        // Created once and reused; calling show again while it is showing does nothing.
        if (progressBar == null) {
            progressBar = new CustomProgressBar(this);
        }
        if (!progressBar.isShowing()) {
            progressBar.show();
        }
    }

    public void hideProgressbar() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    public void showCancelProgressbar() {
        if (cancelProgressBar == null) {
            cancelProgressBar = new CustomProgressBar(this);
            // This one is made cancelable, so the back key can close it.
            cancelProgressBar.setCancelable(true);
        }
        if (!cancelProgressBar.isShowing()) {
            cancelProgressBar.show();
        }
    }

    public void hideCancelProgressbar() {
        if (cancelProgressBar != null && cancelProgressBar.isShowing()) {
            cancelProgressBar.dismiss();
        }
    }

    public void getGlobalData() {
        // The model is created once with this screen as listener; each call sends a new request.
        if (mGlobalDataModel == null) {
            mGlobalDataModel = new GlobalDataModelImpl();
            mGlobalDataModel.setListener(this);
        }
        mGlobalDataModel.getGlobalDataFromServer();
    }

    public void getCustomData() {
        if (mCustomDataModel == null) {
            mCustomDataModel = new CustomDataModelImpl();
            mCustomDataModel.setListener(this);
        }
        mCustomDataModel.getCustomDataFromServer();
    }

    /**
     * Not cancelable, so only the 确定 button closes it, and the listener runs on that press.
     */
    public void showTipDialog(String message, DialogInterface.OnClickListener listener) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Empty, so screens that don't use the global data needn't override it.
     */
    @Override
    public void onSuccess(int id, GlobalData globalData) {
    }

    @Override
    public void onSuccess(int id, CustomData customData) {
    }

    /**
     * One callback for failures of both the global and the custom data model.
     */
    @Override
    public void onFailed(int id, String msg) {
    }
}
