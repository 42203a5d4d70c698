/*
 * Shows the account's orders: onCreate sets the title from the global data, shows the progress
 * dialog and asks PayRecordModelImpl for the list with this screen as listener. The model answers
 * through onSuccess or onFailed, and both close the progress dialog. A non-empty list fills the
 * ListView through PayRecordAdapter, while a null or empty one shows the empty-state text instead.
 * onDestroy detaches the screen from the model.
 */
package com.lanrezo.ppcontrol.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.entity.PayRecordEntity;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.model.PayRecordModelImpl;
import com.lanrezo.ppcontrol.utils.ToastUtil;

import java.util.List;

/**
 * 支付记录：列出账号的订单，按服务器给出的顺序（最新在前）
 */
public class MonitorPayRecordActivity extends BaseActivity implements View.OnClickListener, PayRecordModelImpl.PayRecordListener {

    private ImageView imBack;
    private TextView txTitle;
    private ListView lvPayRecord;
    private TextView txEmpty;

    private PayRecordModelImpl mPayRecordModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_pay_record);

        imBack = (ImageView) findViewById(R.id.im_back);
        txTitle = (TextView) findViewById(R.id.tx_title);
        lvPayRecord = (ListView) findViewById(R.id.lv_pay_record);
        txEmpty = (TextView) findViewById(R.id.tx_pay_record_empty);

        imBack.setOnClickListener(this);

        GlobalData data = new GlobalDataModelImpl().getGlobalData();
        // Falls back to 支付记录 when the global data carries no pay-history button.
        txTitle.setText(data.getPay_history_but() == null ? "支付记录" : data.getPay_history_but().getName());

        showProgressbar();
        // The listener is passed to the constructor, so the request can start on the next line.
        mPayRecordModel = new PayRecordModelImpl(this);
        mPayRecordModel.getPayRecordList();
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base class tears down, so the model no longer refers to this screen.
        mPayRecordModel.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int code, List<PayRecordEntity> list) {
        hideProgressbar();
        // Null and empty are treated alike: the list is hidden and the empty text shown.
        if (list == null || list.isEmpty()) {
            lvPayRecord.setVisibility(View.GONE);
            txEmpty.setVisibility(View.VISIBLE);
            return;
        }
        txEmpty.setVisibility(View.GONE);
        lvPayRecord.setVisibility(View.VISIBLE);
        lvPayRecord.setAdapter(new PayRecordAdapter(list));
    }

    @Override
    public void onFailed(int code, String error) {
        // On failure the list and empty views are left as they were, and only the error text is
        // toasted.
        hideProgressbar();
        ToastUtil.show(this, error);
    }

    private class PayRecordAdapter extends ArrayAdapter<PayRecordEntity> {

        PayRecordAdapter(List<PayRecordEntity> list) {
            super(MonitorPayRecordActivity.this, R.layout.item_pay_record, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; each bind then sets all
            // four texts, so nothing from a previous row remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_pay_record, parent, false);
            }
            PayRecordEntity entity = getItem(position);
            ((TextView) convertView.findViewById(R.id.tx_pay_goods)).setText(entity.getGoods());
            ((TextView) convertView.findViewById(R.id.tx_pay_price)).setText(entity.getPrice());
            ((TextView) convertView.findViewById(R.id.tx_pay_time)).setText(entity.getTime());
            ((TextView) convertView.findViewById(R.id.tx_pay_state)).setText(entity.isPaid() ? "已支付" : "未支付");
            return convertView;
        }
    }
}
