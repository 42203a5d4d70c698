/*
 * Acts as the entry gate to the main monitor screen. If a non-empty phone value is stored in
 * shared preferences, onCreate opens MonitorMainActivity and finishes without inflating a layout.
 * Otherwise it shows a phone and verification-code form, requests phone-state and storage
 * permissions, and creates a LoginModelImpl that reports back to this activity through
 * onVerifySuccess, onLoginSuccess and onFailed. Both buttons check the input before they call the
 * model. A successful login opens the main screen and finishes this one, and onDestroy detaches
 * the activity from the model.
 */
package com.lanrezo.ppcontrol.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.model.LoginModelImpl;
import com.lanrezo.ppcontrol.utils.PermissionUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.lanrezo.ppcontrol.view.TimerButton;
import com.lanrezo.ppcontrol.view.dialog.TermAlertDialog;

/**
 * Phone-number login screen. If a phone is already stored, this screen is skipped and
 * MonitorMainActivity opens directly.
 */
public class MonitorLoginActivity extends BaseActivity implements LoginModelImpl.LoginListener, View.OnClickListener {
	private EditText etPhoneNo;
	private EditText etVerifyCode;
	private TimerButton btGetCode;
	private Button btLogin;
	private TextView txTerm;
	
	private LoginModelImpl mLoginModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-empty stored phone is treated as a finished login.
		String identification = SharePreUtil.getString(getApplicationContext(), "phone", "");
		if(!VerifyParams.isEmpty(identification)){
			//直接跳转到主界面
			Intent intent = new Intent(getApplicationContext(),MonitorMainActivity.class);
			startActivity(intent);
			// Finishing here takes the login screen off the back stack, so backing out of the main
			// screen does not come back here.
			finish();
		}else{
			setContentView(R.layout.activity_login);
			// Permissions are requested with request code 0.
			PermissionUtil.getPermission(this, 0, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			etPhoneNo = (EditText) findViewById(R.id.et_phone_no);
			etVerifyCode = (EditText) findViewById(R.id.et_verify);
			btGetCode = (TimerButton) findViewById(R.id.bt_get_vertifycode);
			btLogin = (Button) findViewById(R.id.bt_login);
			txTerm = (TextView) findViewById(R.id.tx_term);
			
			btGetCode.setOnClickListener(this);
			btLogin.setOnClickListener(this);
			txTerm.setOnClickListener(this);
			
			// The model is only created in this branch, and it takes this activity as its
			// listener, so its results arrive in the callback methods below.
			mLoginModel = new LoginModelImpl(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// mLoginModel is null when the early redirect ran, hence the check; clearing the listener
		// detaches this activity from the model before it is destroyed.
		if (mLoginModel != null){
			mLoginModel.setListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_vertifycode:
			String phoneNo = etPhoneNo.getText().toString().trim();
			// An invalid number shows a toast and stops here, so no code request is sent.
			if(!VerifyParams.isPhone(phoneNo)){
				ToastUtil.show(this, "请输入正确手机号");
				break;
			}
			mLoginModel.getCode(phoneNo);
			break;
		case R.id.bt_login:
			String phoneNo2 = etPhoneNo.getText().toString().trim();
			String verifyCode = etVerifyCode.getText().toString().trim();
			if(!VerifyParams.isPhone(phoneNo2)){
				ToastUtil.show(this, "请输入正确手机号");
				break;
			}
			// The phone is checked before the code, so with both wrong only the phone message is
			// shown.
			if(VerifyParams.isEmpty(verifyCode)){
				ToastUtil.show(this, "请输入验证码");
				break;
			}
			mLoginModel.login(phoneNo2, verifyCode);
			break;
		case R.id.tx_term:
			showTermDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示条款
	 */
	private void showTermDialog() {
		TermAlertDialog.Builder builder = new TermAlertDialog.Builder(this);
		builder.setPositiveButton("确认", null);

		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * 跳转主界面
	 */
	private void goToMainActivity() {
		Intent intent = new Intent(this, MonitorMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onVerifySuccess() {
		// Starts the button's countdown with the label "等待" and the value 60 once the model
		// reports that the code request succeeded.
		btGetCode.startTimer("等待", 60);
	}

	@Override
	public void onLoginSuccess(String msg) {
		//登录成功，进入主界面
		goToMainActivity();
	}

	@Override
	public void onFailed(int code, String msg) {
		// The model's message is shown as it is and the failure code is not used.
		ToastUtil.show(this, msg);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}
}
