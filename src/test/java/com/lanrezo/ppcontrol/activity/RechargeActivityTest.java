package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.entity.PayRecordEntity;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void rechargeShowsGoodsAndEveryPayWayEndsUnpaid() throws Exception {
        // An unpaid account on the page the mine page's renew button opens (MineFragmentTest taps it);
        // nothing in the pay flows may mark the account paid.
        AppSteps.signIn("13300000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra(RechargeActivity.PAGE_TYPE, RechargeActivity.TYPE_RENEW);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        View union = recharge.findViewById(R.id.recharge_payway_unionpay);
        AppSteps.waitFor(() -> union.getVisibility() == View.VISIBLE);
        assertEquals("支付\n商品名称\n专业手机监控服务费（一天）\n商品描述\n开通后，你可以在一天内随时随地远程监控另一台手机。\n"
                        + "一天\n一个月\n一年\n应付金额：\n¥1元\n微信支付\n支付宝支付\n银联支付\n",
                AppSteps.screenText(recharge.getWindow().getDecorView()));
        recharge.findViewById(R.id.rb_level2).performClick();
        assertEquals("¥30元", ((TextView) recharge.findViewById(R.id.tx_price)).getText().toString());
        assertEquals("专业手机监控服务费（一个月）", ((TextView) recharge.findViewById(R.id.order_name_content)).getText().toString());

        recharge.findViewById(R.id.recharge_payway_alipay).performClick();
        AppSteps.waitFor(() -> "支付失败".equals(AppSteps.latestToast()));

        union.performClick();
        AppSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", ((TextView) install.findViewById(R.id.dialog_message)).getText().toString());
        install.findViewById(R.id.dialog_negative).performClick();

        // WeChat has no supported client: its dialog comes before any order is made.
        recharge.findViewById(R.id.recharge_payway_wechat).performClick();
        Dialog wechat = ShadowDialog.getLatestDialog();
        assertTrue(wechat != install && wechat.isShowing());
        assertEquals("微信客户端未安装或微信应用未打开，请确认安装微信或者已打开再试！", ((TextView) wechat.findViewById(R.id.dialog_message)).getText().toString());

        List<PayRecordEntity> orders = JsonParseUtil.parseJsonToList(serverOrders(SharePreUtil.getString(recharge, "token")), PayRecordEntity.class);
        assertEquals(2, orders.size());
        for (PayRecordEntity order : orders) {
            assertEquals("专业手机监控服务费（一个月）", order.getGoods());
            assertFalse(order.isPaid());
        }
        assertEquals("false", SharePreUtil.getString(recharge, "hasPay"));
        assertFalse(recharge.isFinishing());
    }

    private static String serverOrders(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.service.example:9575/monitor/api/v1/order/list").openConnection();
        connection.setRequestProperty("token", token);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
