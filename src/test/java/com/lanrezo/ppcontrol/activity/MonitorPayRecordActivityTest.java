package com.lanrezo.ppcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.lanrezo.ppcontrol.AppSteps;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.fragment.MineFragmentTest;
import com.lanrezo.ppcontrol.model.PayModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorPayRecordActivityTest {

    @Test
    public void payRecordsListTheAccountsOrdersNewestFirstOrSayNone() {
        MonitorMainActivity[] main = new MonitorMainActivity[1];
        View page = MineFragmentTest.openMineTab("13300000004", main);
        MonitorPayRecordActivity records = openRecords(page, main[0]);
        View empty = records.findViewById(R.id.tx_pay_record_empty);
        AppSteps.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("支付记录\n暂无支付记录\n", AppSteps.screenText(records.getWindow().getDecorView()));
        records.findViewById(R.id.im_back).performClick();
        assertTrue(records.isFinishing());

        // Two orders as the recharge page makes them: one month by Alipay, then one year by UnionPay.
        int[] made = new int[1];
        PayModelImpl.PayListener listener = new PayModelImpl.PayListener() {
            @Override
            public void onStringSuccess(int code, String data) {
                made[0]++;
            }

            @Override
            public void onFailed(int code, String error) {
                throw new AssertionError(error);
            }
        };
        new PayModelImpl(listener).createOrder(7, 0);
        AppSteps.waitFor(() -> made[0] == 1);
        new PayModelImpl(listener).createOrder(8, 2);
        AppSteps.waitFor(() -> made[0] == 2);

        records = openRecords(page, main[0]);
        ListView list = records.findViewById(R.id.lv_pay_record);
        AppSteps.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, records.findViewById(R.id.tx_pay_record_empty).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        String newest = AppSteps.screenText(list.getAdapter().getView(0, null, list));
        String older = AppSteps.screenText(list.getAdapter().getView(1, null, list));
        assertTrue(newest, newest.matches("专业手机监控服务费（一年）\n200元／一年\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n未支付\n"));
        assertTrue(older, older.matches("专业手机监控服务费（一个月）\n30元／一个月\n[-0-9 :]{19}\n未支付\n"));
    }

    private static MonitorPayRecordActivity openRecords(View page, MonitorMainActivity main) {
        page.findViewById(R.id.rl_question_feedback).performClick();
        return Robolectric.buildActivity(MonitorPayRecordActivity.class, AppSteps.nextStarted(main)).setup().get();
    }
}
