/*
 * Shows the user's bound devices and turns each user action into a device-model or play-URL-model
 * request, then reacts in the listener callbacks. onCreateView wires the views, creates both
 * models with this fragment as listener, applies the global data and asks for the list under the
 * stored phone. Actions that wait on the network show the host's progress bar, and each callback
 * hides it first. Add, delete and remark replies reload the list. A play-info reply opens the
 * camera page for the device kept in mPlayingDevice, and a demo URL reply opens the play page.
 */
package com.lanrezo.ppcontrol.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorAlarmSettingActivity;
import com.lanrezo.ppcontrol.activity.MonitorCameraActivity;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.activity.MonitorMapActivity;
import com.lanrezo.ppcontrol.activity.MonitorPlayActivity;
import com.lanrezo.ppcontrol.adapter.CameraListAdapter;
import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.entity.CustomData;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.entity.PlayEntity;
import com.lanrezo.ppcontrol.model.CustomDataModelImpl;
import com.lanrezo.ppcontrol.model.DeviceModelImpl;
import com.lanrezo.ppcontrol.model.GetPlayUrlModelImpl;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;

import java.util.List;

/**
 * Camera tab of MonitorMainActivity: the list of bound devices. A device is added by scanning its
 * QR code; the scan result comes back through MonitorMainActivity.onActivityResult to
 * scanResultReceived. Each row opens the live view, the map, the remark editor or the delete
 * confirm.
 */
public class CameraFragment extends Fragment implements View.OnClickListener,
        DeviceModelImpl.DeviceListener, GetPlayUrlModelImpl.GetPlayUrlListener,
        CameraListAdapter.CameraItemListener {

    /**
     * Serves both as the edit dialog title and as a remark value that counts as no remark, so it
     * is never prefilled into the editor.
     */
    private static final String REMARK_PLACEHOLDER = "编辑备注名";

    /**
     * Set in onCreateView; the click handlers and callbacks use it for the progress bar, toasts
     * and intents.
     */
    private MonitorMainActivity outsideAty;

    private TextView txTitle;
    private TextView txAdd;
    private ListView lvCamera;
    private LinearLayout llNoDevice;
    private TextView txNoBindTip1;
    private TextView txNoBindTip2;
    private TextView txNoBindTip3;
    private Button btDemo;

    private CameraListAdapter mAdapter;
    /**
     * Both models are created in onCreateView, and onDestroy clears their listeners.
     */
    private DeviceModelImpl mDeviceModel;
    private GetPlayUrlModelImpl mPlayUrlModel;

    /**
     * The device whose play URL was asked for, passed on to the live page with the reply.
     */
    private CameraEntity mPlayingDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast ties this fragment to MonitorMainActivity; any other host throws
        // ClassCastException here.
        outsideAty = (MonitorMainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_monitor_camera, container, false);

        txTitle = (TextView) view.findViewById(R.id.tx_camera_title);
        txAdd = (TextView) view.findViewById(R.id.tx_add_device);
        lvCamera = (ListView) view.findViewById(R.id.lv_camera);
        llNoDevice = (LinearLayout) view.findViewById(R.id.ll_no_device);
        txNoBindTip1 = (TextView) view.findViewById(R.id.tx_no_bind_tip1);
        txNoBindTip2 = (TextView) view.findViewById(R.id.tx_no_bind_tip2);
        txNoBindTip3 = (TextView) view.findViewById(R.id.tx_no_bind_tip3);
        btDemo = (Button) view.findViewById(R.id.bt_demo_video);

        txAdd.setOnClickListener(this);
        btDemo.setOnClickListener(this);

        // The adapter reports row taps back through the CameraItemListener methods below.
        mAdapter = new CameraListAdapter(outsideAty, this);
        lvCamera.setAdapter(mAdapter);

        mDeviceModel = new DeviceModelImpl(this);
        mPlayUrlModel = new GetPlayUrlModelImpl(this);

        // Global data is applied at once, while the device list arrives later in onSuccess(int,
        // List).
        refreshView();
        requestCameraList();
        return view;
    }

    @Override
    public void onDestroy() {
        // Detach from the models so a late reply is not delivered to a destroyed fragment.
        if (mDeviceModel != null)
            mDeviceModel.setListener(null);
        if (mPlayUrlModel != null)
            mPlayUrlModel.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_add_device:
                // The result is delivered to the host activity's onActivityResult.
                new IntentIntegrator(getActivity()).initiateScan();
                break;
            case R.id.bt_demo_video:
                // The reply arrives in onUrlSuccess, which opens the play page with the demo URL.
                outsideAty.showProgressbar();
                mPlayUrlModel.getDemoUrl();
                break;
        }
    }

    /**
     * 请求设备列表
     */
    public void requestCameraList() {
        // Public and may be called before onCreateView has built the model, so it returns early
        // then.
        if (mDeviceModel == null)
            return;
        // The phone saved under the key "phone" identifies the account; with none saved an empty
        // string is sent.
        String phone = SharePreUtil.getString(outsideAty, "phone", "");
        mDeviceModel.getDeviceList(phone);
    }

    /**
     * Applies the global data: the page title, the no-device tips, the demo button and the rows'
     * map button. A missing item keeps the layout's text and is shown.
     */
    public void refreshView() {
        // Also returns early until onCreateView has bound the views.
        if (txTitle == null)
            return;
        GlobalData globalData = new GlobalDataModelImpl().getGlobalData();
        // With no global data the layout's texts and the current visibilities stay as they are.
        if (globalData == null)
            return;

        if (globalData.getMy_camera_menu() != null)
            txTitle.setText(globalData.getMy_camera_menu().getName());
        if (!VerifyParams.isEmpty(globalData.getNo_bind_tip1()))
            txNoBindTip1.setText(globalData.getNo_bind_tip1());
        if (!VerifyParams.isEmpty(globalData.getNo_bind_tip2()))
            txNoBindTip2.setText(globalData.getNo_bind_tip2());
        if (!VerifyParams.isEmpty(globalData.getNo_bind_tip3()))
            txNoBindTip3.setText(globalData.getNo_bind_tip3());

        if (globalData.getVideo_but() != null)
            btDemo.setText(globalData.getVideo_but().getName());
        // Only an open value of "0" hides the button; "1", any other value, a null open or a
        // missing video_but show it.
        if ("0".equals(globalData.getVideo_but() == null ? "1" : globalData.getVideo_but().getOpen())) {
            btDemo.setVisibility(View.GONE);
        } else {
            btDemo.setVisibility(View.VISIBLE);
        }

        // Same rule for the rows' map button: it shows unless location_out's open is "0".
        mAdapter.setShowMap(!"0".equals(globalData.getLocation_out() == null ? "1" : globalData.getLocation_out().getOpen()));
    }

    /**
     * The scanned text is the device ID to bind. A cancelled scan has no contents and does
     * nothing.
     */
    public void scanResultReceived(IntentResult scanResult) {
        String deviceId = scanResult.getContents();
        if (VerifyParams.isEmpty(deviceId))
            return;
        // The bind reply comes to onSuccess(int), which reloads the list.
        String phone = SharePreUtil.getString(outsideAty, "phone", "");
        outsideAty.showProgressbar();
        mDeviceModel.deviceAdd(phone, deviceId);
    }

    private void showDeviceList(List<CameraEntity> list) {
        // The adapter gets the list even when it is null or empty; then the no-device panel
        // replaces the list view.
        mAdapter.setList(list);
        if (list == null || list.isEmpty()) {
            lvCamera.setVisibility(View.GONE);
            llNoDevice.setVisibility(View.VISIBLE);
        } else {
            lvCamera.setVisibility(View.VISIBLE);
            llNoDevice.setVisibility(View.GONE);
        }
    }

    private CustomData.MessageTip getMessageTip() {
        CustomData customData = new CustomDataModelImpl().getCustomData();
        // With no custom data the callers fall back to their built-in text.
        return customData == null ? null : customData.getMessageTip();
    }

    private void showOfflineTip() {
        CustomData.MessageTip tip = getMessageTip();
        String text = tip == null ? null : tip.getDeviceOffline();
        // A missing or empty configured text falls back to the built-in offline message.
        ToastUtil.show(outsideAty, VerifyParams.isEmpty(text) ? "设备不在线" : text);
    }

    private void showNoLocationTip() {
        CustomData.MessageTip tip = getMessageTip();
        String text = tip == null ? null : tip.getNoLocationMsgTip();
        // A missing or empty configured text falls back to the built-in no-location message.
        ToastUtil.show(outsideAty, VerifyParams.isEmpty(text) ? "暂无设备位置信息" : text);
    }

    @Override
    public void onCameraClick(CameraEntity entity) {
        // An offline row is refused locally without a request; the reply's online flag is checked
        // again in onPlayInfoSuccess.
        if (!entity.isOnline()) {
            showOfflineTip();
            return;
        }
        // Kept because the play-info reply carries only URL, device type and online state, not the
        // device itself.
        mPlayingDevice = entity;
        outsideAty.showProgressbar();
        mPlayUrlModel.getPlayUrl(entity.getDeviceId());
    }

    @Override
    public void onMapClick(CameraEntity entity) {
        // A zero latitude or longitude is taken as no position, so a device at exactly 0 on either
        // axis also gets the no-location tip.
        if (entity.getLatitude() == 0 || entity.getLongitude() == 0) {
            showNoLocationTip();
            return;
        }
        Intent intent = new Intent(outsideAty, MonitorMapActivity.class);
        intent.putExtra(MonitorMapActivity.DEVICE_INFO, entity);
        intent.putExtra(MonitorMapActivity.OPEN_SOURCE, 0);
        startActivity(intent);
    }

    @Override
    public void onAlarmClick(CameraEntity entity) {
        Intent intent = new Intent(outsideAty, MonitorAlarmSettingActivity.class);
        intent.putExtra(MonitorAlarmSettingActivity.DEVICE_ID, entity.getDeviceId());
        startActivity(intent);
    }

    @Override
    public void onEditClick(final CameraEntity entity) {
        final EditText etRemark = new EditText(outsideAty);
        etRemark.setHint("请输入备注名");
        // A remark equal to the placeholder counts as none, so the field starts empty with only
        // its hint.
        if (!REMARK_PLACEHOLDER.equals(entity.getDemo()))
            etRemark.setText(entity.getDemo());
        new AlertDialog.Builder(outsideAty)
                .setTitle(REMARK_PLACEHOLDER)
                .setView(etRemark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = etRemark.getText().toString().trim();
                        // Blank or whitespace-only input is refused with a toast; the dialog still
                        // closes, since an AlertDialog button dismisses it.
                        if (VerifyParams.isEmpty(remark)) {
                            ToastUtil.show(outsideAty, "备注名不能为空");
                            return;
                        }
                        outsideAty.showProgressbar();
                        // The reply lands in onSuccess(int), which reloads the list with the new
                        // remark.
                        mDeviceModel.changeRemark(entity.getDeviceId(), remark);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onDeleteClick(final CameraEntity entity) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(outsideAty);
        builder.setTitle("提示");
        builder.setMessage("确定删除该设备吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                outsideAty.showProgressbar();
                // Runs only after the confirm button; the reply reloads the list.
                mDeviceModel.deviceDelete(entity.getDeviceId());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Add, delete and remark changes all end by loading the list again.
     */
    @Override
    public void onSuccess(int id) {
        outsideAty.hideProgressbar();
        requestCameraList();
    }

    @Override
    public void onSuccess(int id, List<CameraEntity> list) {
        outsideAty.hideProgressbar();
        // The list reply replaces the adapter contents and switches between the list and the
        // no-device panel.
        showDeviceList(list);
    }

    @Override
    public void onUrlSuccess(int id, String url) {
        outsideAty.hideProgressbar();
        Intent intent = new Intent(outsideAty, MonitorPlayActivity.class);
        intent.putExtra(MonitorPlayActivity.VIDEO_TYPE, 1);
        intent.putExtra(MonitorPlayActivity.PLAY_URL, url);
        startActivity(intent);
    }

    @Override
    public void onPlayInfoSuccess(int id, PlayEntity playEntity) {
        outsideAty.hideProgressbar();
        // The reply's online flag can differ from the row's, since the row came from the last list
        // load.
        if (!playEntity.isOnline()) {
            showOfflineTip();
            return;
        }
        Intent intent = new Intent(outsideAty, MonitorCameraActivity.class);
        // The device set in onCameraClick, sent along because the reply does not include it.
        intent.putExtra(MonitorCameraActivity.DEVICE_INFO, mPlayingDevice);
        intent.putExtra(MonitorCameraActivity.PLAY_URL, playEntity.getPlayUrl());
        intent.putExtra(MonitorCameraActivity.DEVICE_TYPE, playEntity.getDeviceType());
        startActivity(intent);
    }

    /**
     * Both models report here; their ids do not overlap. The error text (a server message or
     * code) is shown as it is.
     */
    @Override
    public void onFailed(int id, String msg) {
        outsideAty.hideProgressbar();
        ToastUtil.show(outsideAty, msg);
    }
}
