/*
 * Builds the "mine" tab of the monitor main activity, with rows for alarm settings, pay records,
 * help, about and customer service, plus a button that opens the recharge page. onCreateView
 * inflates the layout, binds the views, routes every click to onClick and shows the stored login
 * phone number. initView takes the label texts and row visibility from GlobalData, and it runs
 * again whenever the tab becomes visible. The customer row does not open a page: it asks
 * CustomerModelImpl for data, and the model answers through onCustomerSuccess or onCustomerFailed,
 * which show a dialog or a toast.
 */
package com.lanrezo.ppcontrol.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorAboutActivity;
import com.lanrezo.ppcontrol.activity.MonitorAlarmSettingActivity;
import com.lanrezo.ppcontrol.activity.MonitorHelpActivity;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.activity.MonitorPayRecordActivity;
import com.lanrezo.ppcontrol.activity.RechargeActivity;
import com.lanrezo.ppcontrol.entity.CustomerEntity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.model.CustomerModelImpl;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.lanrezo.ppcontrol.view.dialog.CustomerDialog;

public class MineFragment extends Fragment implements View.OnClickListener, CustomerModelImpl.CustomerListener
{
	/**
	 * Host activity, cast in onCreateView, so this fragment only works inside MonitorMainActivity;
	 * it is the context for intents, preferences, toasts and dialogs.
	 */
	private MonitorMainActivity outsideAty;
	private Button btExit;
	
	private RelativeLayout rlSetting;
	private RelativeLayout rlPayRecord;//支付记录
	private RelativeLayout rlHelp;
	private RelativeLayout rlAbout;
	private RelativeLayout rlCustomer;
	private TextView txPhoneTip;
	
	private TextView txTitle;
	private TextView txPayRecord;//支付记录
	private TextView txHelp;
	private TextView txAbout;
	private TextView txCustomer;
	
	private CustomerModelImpl mCustomerModel;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// A host of any other type makes this cast throw ClassCastException.
		outsideAty = (MonitorMainActivity) getActivity();
		
		View view = View.inflate(outsideAty, R.layout.fragment_monitor_mine, null);
		
		txTitle = (TextView) view.findViewById(R.id.tx_mine_title);
		
		btExit = (Button) view.findViewById(R.id.bt_logout_monotor);
		
		rlSetting = (RelativeLayout) view.findViewById(R.id.rl_msg_setting);
		// The pay-record row is bound through the question_feedback ids, which onClick also uses.
		rlPayRecord = (RelativeLayout) view.findViewById(R.id.rl_question_feedback);
		txPayRecord = (TextView) view.findViewById(R.id.tx_question_feedback);
		rlHelp = (RelativeLayout) view.findViewById(R.id.rl_help);
		txHelp = (TextView) view.findViewById(R.id.tx_help);
		rlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);
		txAbout = (TextView) view.findViewById(R.id.tx_about);
		rlCustomer = (RelativeLayout) view.findViewById(R.id.rl_customer);
		txCustomer = (TextView) view.findViewById(R.id.tx_customer);
		
		txPhoneTip = (TextView) view.findViewById(R.id.tx_phone);
		
		btExit.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlPayRecord.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlCustomer.setOnClickListener(this);
		
		// Reads the "phone" preference with an empty default, so a missing value leaves just the
		// prefix text.
		String strPhoneNo = SharePreUtil.getString(outsideAty, "phone", "");
		txPhoneTip.setText("登录账号 " + strPhoneNo);
		
		// The model reports back to this fragment; onDestroy detaches it again.
		mCustomerModel = new CustomerModelImpl(this);
		
		// Runs last because it writes to every view bound above.
		initView();
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Re-reads GlobalData each time the tab is shown, so label or switch changes since the
		// last visit take effect.
		if(isVisibleToUser)
			initView();
	}
	
	@Override
	public void onDestroy()
	{
		// Detaches this fragment from the model before destruction; the null check covers
		// destruction before onCreateView ever ran.
		if(mCustomerModel != null)
			mCustomerModel.setListener(null);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.rl_msg_setting:
				goToSettingPage();
				break;
			case R.id.rl_question_feedback:
				goToPaRecordPage();
				break;
			case R.id.rl_help:
				goToHelpPage();
				break;
			case R.id.rl_about:
				goToAboutPage();
				break;
			case R.id.rl_customer:
				// Asynchronous request; the result arrives in onCustomerSuccess or
				// onCustomerFailed.
				mCustomerModel.getCustomerInfo();
				break;
			// Despite its logout id, this button opens the recharge page.
			case R.id.bt_logout_monotor:
				goToPayPage();
				break;
		}
	}
	
	private void initView()
	{
		// Fetches the global configuration again on every call, not from a cached copy.
		GlobalData globalData = new GlobalDataModelImpl().getGlobalData();
		
		// Each label uses the server-provided name when that entry exists, otherwise a built-in
		// default.
		txTitle.setText(globalData.getMy_menu() == null ? "我的" : globalData.getMy_menu().getName());
		txPayRecord.setText(globalData.getPay_history_but() == null ? "支付记录" : globalData
				.getPay_history_but().getName());
		txHelp.setText(globalData.getHelp_but() == null ? "使用帮助" : globalData.getHelp_but()
				.getName());
		txAbout.setText(globalData.getAbout_but() == null ? "关于" : globalData.getAbout_but()
				.getName());
		txCustomer.setText(globalData.getCustomer() == null ? "联系客服" : globalData.getCustomer()
				.getName());
		btExit.setText(globalData.getLoginout_but() == null ? "去续费" : globalData.getLoginout_but()
				.getName());
		
		// An absent entry counts as open ("1"); only an explicit "0" hides the row. For example,
		// open="0" hides the pay-record row, while null or "1" shows it.
		String isHidePayRecord = globalData.getPay_history_but() == null ? "1" : globalData
				.getPay_history_but().getOpen();
		if("0".equals(isHidePayRecord))
		{
			rlPayRecord.setVisibility(View.GONE);
		}else
		{
			rlPayRecord.setVisibility(View.VISIBLE);
		}
		
		String isHideHelp = globalData.getHelp_but() == null ? "1" : globalData.getHelp_but()
				.getOpen();
		if("0".equals(isHideHelp))
		{
			rlHelp.setVisibility(View.GONE);
		}else
		{
			rlHelp.setVisibility(View.VISIBLE);
		}
		
		String isHideAbout = globalData.getAbout_but() == null ? "1" : globalData.getAbout_but()
				.getOpen();
		if("0".equals(isHideAbout))
		{
			rlAbout.setVisibility(View.GONE);
		}else
		{
			rlAbout.setVisibility(View.VISIBLE);
		}
		
		String isHideCustomer = globalData.getCustomer() == null ? "1" : globalData.getCustomer()
				.getOpen();
		if("0".equals(isHideCustomer))
		{
			rlCustomer.setVisibility(View.GONE);
		}else
		{
			rlCustomer.setVisibility(View.VISIBLE);
		}
		
		String isHideExit = globalData.getLoginout_but() == null ? "1" : globalData
				.getLoginout_but().getOpen();
		// The button needs two conditions: its open flag must not be "0", and the "hasPay"
		// preference must equal "true". For example, open="1" with hasPay="false" still hides it.
		if("0".equals(isHideExit))
		{
			btExit.setVisibility(View.GONE);
		}else
		{
			String hasPay = SharePreUtil.getString(outsideAty, "hasPay");
			if(!VerifyParams.isEmpty(hasPay) && "true".equals(hasPay))
			{
				btExit.setVisibility(View.VISIBLE);
			}else
			{
				btExit.setVisibility(View.GONE);
			}
		}
	}
	
	private void showCustomerDialog(CustomerEntity entity)
	{
		CustomerDialog.Builder builder = new CustomerDialog.Builder(outsideAty, entity);
		// Not cancelable, so the dialog's own controls are the only way to close it.
		builder.setCancelable(false);
		builder.show();
	}
	
	private void goToSettingPage()
	{
		Intent intent = new Intent(outsideAty, MonitorAlarmSettingActivity.class);
		outsideAty.startActivity(intent);
	}
	
	private void goToPaRecordPage()
	{
		Intent intent = new Intent(outsideAty, MonitorPayRecordActivity.class);
		outsideAty.startActivity(intent);
	}
	
	private void goToHelpPage()
	{
		Intent intent = new Intent(outsideAty, MonitorHelpActivity.class);
		outsideAty.startActivity(intent);
	}
	
	private void goToAboutPage()
	{
		Intent intent = new Intent(outsideAty, MonitorAboutActivity.class);
		outsideAty.startActivity(intent);
	}
	
	private void goToPayPage()
	{
		Intent intent = new Intent(outsideAty, RechargeActivity.class);
		// RechargeActivity receives the extra "pageType" with the value 200.
		intent.putExtra("pageType", 200);
		outsideAty.startActivity(intent);
	}
	
	@Override
	public void onCustomerSuccess(int code, CustomerEntity entity)
	{
		showCustomerDialog(entity);
	}
	
	@Override
	public void onCustomerFailed(int code, String error)
	{
		// Shows the model's error text unchanged.
		ToastUtil.show(outsideAty, error);
	}
}
