/*
 * Shows a contact dialog built from a CustomerEntity, with one tip line, a dial button and a
 * cancel button. When the entity's code is "1", the tip shows the entity's range time. Tapping
 * dial checks whether the current clock time falls inside that range: inside opens the phone
 * dialer, outside shows a toast. For any other code, both the tip and the dial tap show the
 * entity's message. The dialog is sized to three quarters of the screen width.
 */
package com.lanrezo.ppcontrol.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.entity.CustomerEntity;
import com.lanrezo.ppcontrol.utils.ScreenUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 联系客服自定义dialog
 */
public class CustomerDialog extends Dialog {

    public CustomerDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomerDialog(Context context) {
        super(context);
    }

    /**
     * 联系客服 dialog builder
     */
    public static final class Builder {
        private Context context;
        private boolean cancelable = true;
        /**
         * Must be non-null. It is read once in create() for the tip text and again on every dial
         * tap.
         */
        private CustomerEntity customerEntity;
        public Builder(Context context, CustomerEntity customerEntity){
            this.customerEntity=customerEntity;
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public CustomerDialog create() {
            final CustomerDialog customerDialog = new CustomerDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertDialogView = inflater.inflate(R.layout.dialog_customer, null);
            final TextView tx_title_top = (TextView) alertDialogView.findViewById(R.id.tx_customer_dialog_tip);
            Button bt_dial = (Button) alertDialogView.findViewById(R.id.bt_dial);
            Button bt_cancel = (Button) alertDialogView.findViewById(R.id.bt_cancel);

            //设置显示时间内容，详情
            if ("1".equals(customerEntity.getCode()))//rangeTime格式如：10:00-18:00
            {
                // Only code "1" shows the range time. Every other code, including null, falls to
                // the message branch.
                tx_title_top.setText("客服工作时间 "+customerEntity.getRangeTime());
            }else{//提示相关信息
                tx_title_top.setText(customerEntity.getMessage());
            }

            //拨打客服电话
            bt_dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is checked again at tap time against the same entity, so the tip
                    // text and the tap behavior agree.
                    if ("1".equals(customerEntity.getCode())) {//rangeTime格式如：10:00-18:00

                        try {
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
                            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                            // The begin time is characters 0–4 and the end time is characters
                            // 6–10, so rangeTime must be at least 11 characters long. For
                            // "09:30-18:00", begin is "09:30" and end is "18:00".
                            Date begin=df.parse(customerEntity.getRangeTime().substring(0,5));
                            // Formatting the current time to "HH:mm" and parsing it back places
                            // "now" on the same base day as begin and end. Only the time of day is
                            // then compared.
                            Date now = df.parse(df.format(curDate));
                            Date end = df.parse(customerEntity.getRangeTime().substring(6,11));
                            //判断当前时间是否在rangeTime中

                            if (now.getTime()>=begin.getTime()&&now.getTime()<=end.getTime()) {
                                goToDailPage(customerEntity.getPhone());
                            } else {
                                ToastUtil.show(context,"客服工作时间 "+customerEntity.getRangeTime());
                            }
                        } catch (ParseException e) {
                            ToastUtil.show(context,"时间解析出错");
                        }

                    } else {
                        ToastUtil.show(context,customerEntity.getMessage());
                    }
                    // The dialog closes after every dial tap, whichever branch ran.
                    customerDialog.dismiss();
                }
            });
            //取消
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customerDialog.dismiss();
                }
            });
            //设置主view
            customerDialog.setContentView(alertDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //设置宽度
            WindowManager.LayoutParams layoutParams = customerDialog.getWindow().getAttributes();
            // Same width rule as the alert dialog: 1080*3/4 = 810 pixels on a 1080-pixel screen.
            layoutParams.width = ScreenUtil.screenWidth(context)*3 / 4;

            //设置返回键点击是否消失
            customerDialog.setCancelable(cancelable);

            return customerDialog;
        }

        /**
         * 设置返回按钮是否可用
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 显示AlertDialog
         * 方便统一管理
         */
        public void show() {
            create().show();
        }


        //跳转播打电话页面
        public void goToDailPage(String phoneNo) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The "tel:" prefix turns the raw number into a telephone URI.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
            context.startActivity(intent);
        }
    }
}
