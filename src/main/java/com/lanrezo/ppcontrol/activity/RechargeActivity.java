/*
 * Lets the user pick one of three service plans and pay through WeChat, Alipay or UnionPay, then
 * stores "hasPay" as "true" in shared preferences and finishes with RESULT_OK. Plan labels,
 * prices, visibility and ids come from the stored GlobalData, with built-in defaults when its
 * goods block is null. The selected radio button sets goodsId, which each pay button passes to
 * PayModelImpl.createOrder. The model's reply reaches onStringSuccess, whose mode picks the SDK
 * call. Each SDK reports back a different way: the Alipay worker thread posts to mHandler, the
 * WeChat outcome is read from the static wxPayResult in onResume, and UnionPay arrives in
 * onActivityResult. shieldButton(false) blocks repeat taps while an order is in flight, and the
 * failure and result handlers turn the buttons back on.
 */
package com.lanrezo.ppcontrol.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.CustomData;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.entity.PayResult;
import com.lanrezo.ppcontrol.model.CustomDataModelImpl;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.model.PayModelImpl;
import com.lanrezo.ppcontrol.utils.ScreenUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements PayModelImpl.PayListener{

    private ImageView imBack;
    private TextView title;
    private RadioGroup mLevelGroup;
    private RadioButton mLevel1, mLevel2, mLevel3;
    private TextView txPrice;
    private Button btPayWechat, btPayAlipay, btPayUnion;
    private View gapView;
    private TextView txGoodsName,txTip;

    private PayModelImpl mPayModel;

    private int pageType;
    public static final String PAGE_TYPE = "pageType";

    /**
     * Placeholders that initPage overwrites with "¥" plus the part of each goods string before the
     * full-width slash; the checked-change listener copies the selected one into txPrice.
     */
    private String price1 = "1元";
    private String price2 = "30元";
    private String price3 = "200元";
    /**
     * -1 means no plan is selected, and each pay button refuses to create an order while it holds
     * -1; the checked-change listener replaces it with the chosen plan's id.
     */
    private int goodsId=-1;
    
    public static final int TYPE_PAY = 100;
    public static final int TYPE_RENEW = 200;

    /**
     * Static, so the value outlives any one instance of this activity. onResume acts on 0 (paid)
     * and 1 (re-enable buttons) and ignores anything else; onCreate resets it to -1 so an earlier
     * outcome is not replayed.
     */
    public static int wxPayResult = -1;

    private final String mMode = "00";
    /**
     * Created in onCreate from the saved "wxappid"; used both for the version check and to send
     * the pay request.
     */
    private IWXAPI api;
    private static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";
    /**
     * Return codes of UPPayAssistEx.startPay for which startUnionPay offers to install the plugin.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    // 需要重新安装银联支付插件
    public static final int PLUGIN_NEED_UPGRADE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        wxPayResult = -1;

        // Falls back to the literal default when no app id has been saved.
        String wxappid = SharePreUtil.getString(getApplicationContext(), "wxappid", "YOUR_WECHAT_APP_ID");
        api = WXAPIFactory.createWXAPI(RechargeActivity.this, wxappid);


        imBack = (ImageView) findViewById(R.id.im_back);
        title = (TextView) findViewById(R.id.tx_title);
        mLevelGroup = (RadioGroup) findViewById(R.id.recharge_level);
        mLevel1 = (RadioButton) findViewById(R.id.rb_level1);
        mLevel2 = (RadioButton) findViewById(R.id.rb_level2);
        mLevel3 = (RadioButton) findViewById(R.id.rb_level3);
        btPayWechat = (Button) findViewById(R.id.recharge_payway_wechat);
        btPayAlipay = (Button) findViewById(R.id.recharge_payway_alipay);
        btPayUnion = (Button) findViewById(R.id.recharge_payway_unionpay);
        gapView = findViewById(R.id.pay_white_gap);
        txGoodsName = (TextView) findViewById(R.id.order_name_content);
        txTip=(TextView) findViewById(R.id.order_descriptipn_content);
        txPrice = (TextView) findViewById(R.id.tx_price);
        // The listener is attached before initPage, so initPage's mLevelGroup.check call fires it
        // and fills in price, name, description and goodsId for the preselected plan.
        mLevelGroup.setOnCheckedChangeListener(paylevelCheckedListener);
        title.setText("支付");

        pageType = getIntent().getIntExtra(PAGE_TYPE, TYPE_PAY);


        // The model gets this activity as its listener; onDestroy clears it again.
        mPayModel = new PayModelImpl(this);
        initPage();
        getCustomData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        switch (wxPayResult) {
            // Same success handling as the Alipay and UnionPay paths: mark paid, return RESULT_OK,
            // close.
            case 0:
                SharePreUtil.saveString(MyApplication.getInstance(), "hasPay", "true");
                setResult(RESULT_OK);
                finish();
                break;
            case 1:
                shieldButton(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any queued Alipay result so handleMessage cannot run on a destroyed activity, then
        // detaches this activity as the model's listener.
        mHandler.removeMessages(1);
        mPayModel.setListener(null);
        super.onDestroy();
    }

    private void initPage() {
        // The WeChat and Alipay buttons each get two fifths of the screen width, e.g. a 1080 px
        // screen gives 432 px each; the UnionPay button keeps its layout width.
        int width = ScreenUtil.screenWidth(this) * 2 / 5;
        ViewGroup.LayoutParams wechatLP = btPayWechat.getLayoutParams();
        wechatLP.width = width;
        btPayWechat.setLayoutParams(wechatLP);
        ViewGroup.LayoutParams alipayLP = btPayAlipay.getLayoutParams();
        alipayLP.width = width;
        btPayAlipay.setLayoutParams(alipayLP);

        GlobalData mGlobalData = new GlobalDataModelImpl().getGlobalData();

        // Each goods string has the form "price／label" with a full-width slash; these defaults
        // apply when the goods block is null.
        String good1 = mGlobalData.getGoos() == null ? "1元／一天" : mGlobalData.getGoos().getList().getGoods1().getPrice();
        String good2 = mGlobalData.getGoos() == null ? "30元／一个月" : mGlobalData.getGoos().getList().getGoods2().getPrice();
        String good3 = mGlobalData.getGoos() == null ? "200元／一年" : mGlobalData.getGoos().getList().getGoods3().getPrice();

        // Text after the slash becomes the radio label and text before it the price, e.g.
        // "30元／一个月" shows 一个月 and gives price2 "¥30元"; index 1 is read directly, so each string
        // must contain the slash.
        mLevel1.setText(good1.split("／")[1]);
        mLevel2.setText(good2.split("／")[1]);
        mLevel3.setText(good3.split("／")[1]);

        price1 = "¥"+good1.split("／")[0];
        price2 = "¥"+good2.split("／")[0];
        price3 = "¥"+good3.split("／")[0];

        // An open flag of "0" hides that plan; with no goods block only plan 1 stays visible,
        // because plans 2 and 3 default to "0".
        String level1 = mGlobalData.getGoos() == null ? "1" : mGlobalData.getGoos().getList().getGoods1().getOpen();
        if ("0".equals(level1)) {
            mLevel1.setVisibility(View.GONE);
        }

        String level2 = mGlobalData.getGoos() == null ? "0" : mGlobalData.getGoos().getList().getGoods2().getOpen();
        if ("0".equals(level2)) {
            mLevel2.setVisibility(View.GONE);
        }

        String level3 = mGlobalData.getGoos() == null ? "0" : mGlobalData.getGoos().getList().getGoods3().getOpen();
        if ("0".equals(level3)) {
            mLevel3.setVisibility(View.GONE);
        }

        // The goods item picks the preselected plan: "1" gives plan 1, "2" gives plan 2, and any
        // other value gives plan 3; with no goods block plan 1 is chosen.
        String gLevel = mGlobalData.getGoos() == null ? "1" : mGlobalData.getGoos().getItem();
        if ("1".equals(gLevel)) {
            mLevelGroup.check(R.id.rb_level1);
        } else if ("2".equals(gLevel)) {
            mLevelGroup.check(R.id.rb_level2);
        } else {
            mLevelGroup.check(R.id.rb_level3);
        }
    }

    /**
     * Each pay branch needs a selected plan, disables all pay buttons before requesting the order,
     * and passes a pay type to createOrder: 1 for WeChat, 0 for Alipay and 2 for UnionPay.
     */
    public void butOnClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.recharge_payway_wechat:
                if (goodsId == -1) {
                    ToastUtil.show(RechargeActivity.this, "请选择商品类型");
                } else {
                    shieldButton(false);
                    // When WeChat is missing or too old, no order is created and the dialog's only
                    // button turns the pay buttons back on.
                    if (checkWeChat(getApplicationContext(), api)) {
                        mPayModel.createOrder(goodsId, 1);
                    }else {
                        showNoWechatDialog();
                    }
                }
                break;
            case R.id.recharge_payway_alipay:
                if (goodsId == -1) {
                    ToastUtil.show(RechargeActivity.this, "请选择商品类型");
                } else {
                    shieldButton(false);
                    mPayModel.createOrder(goodsId, 0);
                }
                break;
            case R.id.recharge_payway_unionpay:
                if (goodsId == -1) {
                    ToastUtil.show(RechargeActivity.this, "请选择商品类型");
                } else {
                    shieldButton(false);
                    mPayModel.createOrder(goodsId, 2);
                }
                break;
        }
    }

    /**
     * Applies the stored per-method flags from CustomData. Each flag moves visibility one way
     * only: WeChat and UnionPay are shown on "1" and Alipay is hidden on "0". With no data, the
     * defaults leave all three buttons as they were.
     */
    private void initPayButtonHideInfo() {
        CustomData mCustomData = new CustomDataModelImpl().getCustomData();

        CustomData.PayHideEntity info = mCustomData == null ? null : mCustomData.getPaymodel();
        if ("1".equals(info == null ? "0" : info.getWx())) {
            btPayWechat.setVisibility(View.VISIBLE);
            gapView.setVisibility(View.VISIBLE);
        }

        // This runs after the WeChat check, so when WeChat is on and Alipay is off, the gap still
        // ends up hidden.
        if ("0".equals(info == null ? "1" : info.getAli())) {
            btPayAlipay.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }

        if ("1".equals(info == null ? "0" : info.getUnipay())) {
            btPayUnion.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Re-reads GlobalData on every change and copies the chosen plan's price, name, description
     * and id into the order panel and goodsId.
     */
    RadioGroup.OnCheckedChangeListener paylevelCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            GlobalData mGlobalData = new GlobalDataModelImpl().getGlobalData();
            switch (checkedId) {
                case R.id.rb_level1:
                    txPrice.setText(price1);
                    txGoodsName.setText(mGlobalData.getGoos() == null ? "专业手机监控服务费" : mGlobalData.getGoos().getList().getGoods1().getName());
                    txTip.setText(mGlobalData.getGoos()==null?"开通后，你可以随时随地远程监控另一台手机。":mGlobalData.getGoos().getList().getGoods1().getDesc());
                    // The id string must parse as an integer; with no goods block the three plans
                    // default to ids 1, 7 and 8.
                    goodsId= mGlobalData.getGoos()==null?1:Integer.valueOf(mGlobalData.getGoos().getList().getGoods1().getId()).intValue();
                    break;
                case R.id.rb_level2:
                    txPrice.setText(price2);
                    txGoodsName.setText(mGlobalData.getGoos() == null ? "专业手机监控服务费" : mGlobalData.getGoos().getList().getGoods2().getName());
                    txTip.setText(mGlobalData.getGoos()==null?"开通后，你可以随时随地远程监控另一台手机。":mGlobalData.getGoos().getList().getGoods2().getDesc());
                    goodsId= mGlobalData.getGoos()==null?7:Integer.valueOf(mGlobalData.getGoos().getList().getGoods2().getId()).intValue();
                    break;
                case R.id.rb_level3:
                    txPrice.setText(price3);
                    txGoodsName.setText(mGlobalData.getGoos() == null ? "专业手机监控服务费" : mGlobalData.getGoos().getList().getGoods3().getName());
                    txTip.setText(mGlobalData.getGoos()==null?"开通后，你可以随时随地远程监控另一台手机。":mGlobalData.getGoos().getList().getGoods3().getDesc());
                    goodsId= mGlobalData.getGoos()==null?8:Integer.valueOf(mGlobalData.getGoos().getList().getGoods3().getId()).intValue();
                    break;
            }
        }
    };

    /**
     * Enables or disables all three pay buttons together; it is false while an order or payment is
     * in flight.
     */
    private void shieldButton(boolean clickable) {
        btPayWechat.setClickable(clickable);
        btPayAlipay.setClickable(clickable);
        btPayUnion.setClickable(clickable);
    }


    private void showNoWechatDialog(){
    	CustomAlertDialog.Builder mBuilder=new CustomAlertDialog.Builder(this);
    	mBuilder.setTitle("微信");
    	mBuilder.setMessage("微信客户端未安装或微信应用未打开，请确认安装微信或者已打开再试！");
    	mBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shieldButton(true);
			}
		});
    	// Not cancelable, so the button is the only way out and it re-enables the pay buttons.
    	mBuilder.setCancelable(false);
    	mBuilder.show();
    }


    /**
     * True only when the installed WeChat reports a supported API level at or above the fixed
     * threshold.
     */
    public static boolean checkWeChat(Context context, IWXAPI api) {
        if (api.getWXAppSupportAPI() < 0x22000001) return false;

        return true;
    }

    /**
     * Builds the PayReq from the order JSON, which must contain appid, sign, partnerid, prepayid,
     * noncestr, timestamp and package. A missing key throws JSONException, which reports failure
     * and re-enables the buttons; after a successful send the buttons stay disabled until onResume
     * sees wxPayResult.
     */
    private void startWechatPay(String payInfo) {
        try {
            JSONObject jsonObject = new JSONObject(payInfo);

            PayReq req = new PayReq();

            req.appId = jsonObject.getString("appid");
            req.sign = jsonObject.getString("sign");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.extData = "app data";

            api.sendReq(req);
        } catch (JSONException e) {
            ToastUtil.show(RechargeActivity.this, "支付失败");
            shieldButton(true);
        }
    }


    /**
     * Message code for an Alipay result; onDestroy removes pending messages with this same value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built on the main thread during construction, so Alipay results handled here can touch
     * views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    String result = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        SharePreUtil.saveString(MyApplication.getInstance(), "hasPay", "true");
                        ToastUtil.show(RechargeActivity.this, "支付成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show(RechargeActivity.this, "支付结果确认中");
                        } else {
                            // 其他值视为支付失败
                            ToastUtil.show(RechargeActivity.this, "支付失败");
                        }
                    }
                    // Runs after every outcome, including success, when the activity is already
                    // finishing.
                    shieldButton(true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its raw
     * result string to mHandler as an SDK_PAY_FLAG message.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void startUnionPay(String tn) {
        // Only the plugin-missing and needs-upgrade codes are handled here; otherwise the buttons
        // stay disabled until onActivityResult.
        int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {

            CustomAlertDialog.Builder mBuilder=new CustomAlertDialog.Builder(this);
            mBuilder.setTitle("提示");
            mBuilder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
                }
            });
            mBuilder.setNegativeButton("取消", null);
            mBuilder.setCancelable(false);
            mBuilder.show();
            // Re-enabled at once, whether or not the user chooses to install.
            shieldButton(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A null intent returns early and leaves the pay buttons disabled.
    	if(data==null){
    		return;
    	}
        // The UnionPay outcome comes from the "pay_result" extra: "success" marks paid and
        // finishes with RESULT_OK, "fail" and "cancel" only show a toast, and any value re-enables
        // the buttons.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            ToastUtil.show(RechargeActivity.this, "支付成功");
            SharePreUtil.saveString(MyApplication.getInstance(), "hasPay", "true");
            setResult(RESULT_OK);
            finish();
        } else if (str.equalsIgnoreCase("fail")) {
            ToastUtil.show(RechargeActivity.this, "支付失败");
        } else if (str.equalsIgnoreCase("cancel")) {
            ToastUtil.show(RechargeActivity.this, "用户取消了支付");
        }
        shieldButton(true);
    }

    @Override
    public void onStringSuccess(final int mode,final String info) {
        // The order reply arrives on okhttp's thread; the pay steps show dialogs and toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode picks the SDK: 1 for Alipay, 2 for WeChat, 3 for UnionPay, with info passed
                // unchanged to the matching start method; other modes are ignored.
                switch (mode) {
                    case 1:
                        startAlipay(info);
                        break;
                    case 2:
                        startWechatPay(info);
                        break;
                    case 3:
                        startUnionPay(info);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A success reply of any mode reapplies the pay-method flags.
     */
    @Override
    public void onSuccess(int mode,CustomData mCustomData) {
        initPayButtonHideInfo();
    }

    @Override
    public void onFailed(int mode,final String errorMsg) {
        // Modes 0 to 3 are order failures: show a toast and re-enable the buttons on the UI
        // thread. Mode 1000 reapplies the stored pay-method flags on the calling thread; other
        // modes are ignored.
        switch (mode){
            case 0:
            case 1:
            case 2:
            case 3:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(RechargeActivity.this, "支付失败");

                        shieldButton(true);
                    }
                });
                break;
            case 1000:
                initPayButtonHideInfo();
                break;
        }
    }

}
