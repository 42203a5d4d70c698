/*
 * Builds a themed alert dialog from the dialog_custom layout, with an optional title, message and
 * up to three buttons. Builder setters only store values. create() inflates the layout, hides each
 * view whose text is null or empty, wires the click handlers and sizes the window to three
 * quarters of the screen width. Click handlers read the builder's fields when the button is
 * tapped, not when the dialog is built. So the builder and every dialog it created share those
 * fields.
 */
package com.lanrezo.ppcontrol.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.utils.ScreenUtil;

/**
 * 自定义AlertDialog优化显示
 */

public class CustomAlertDialog extends Dialog {

    /**
     * create() uses this constructor with R.style.Dialog, so the dialog's window takes that theme.
     */
    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * 自定义AlertDialog Builder
     */
    public static final class Builder {

        /**
         * Used for every resource string lookup, for inflating the layout, for the screen width,
         * and as the dialog's own context.
         */
        private Context context;
        private String title;
        private String message;
        /**
         * 0 means "not set": create() only calls setTextColor when this is non-zero. A fully
         * transparent color value (0) therefore cannot be applied through this builder.
         */
        private int messageTextColor;
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener neutralButtonClickListener;
        /**
         * Applied through Dialog.setCancelable in create(). Defaults to true, so the back key
         * closes the dialog unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * Read inside each button's click handler at tap time. Changing it after create() still
         * affects dialogs that were already built.
         */
        private boolean autoDismissDialog = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 是否自动关闭Dialog，默认true
         */
        public void setAutoDismissDialog(boolean autoDismissDialog){
            // Returns void rather than the Builder, so it must be called as its own statement and
            // cannot sit inside a setter chain.
            this.autoDismissDialog = autoDismissDialog;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setTitle(int title){
            // getText(...).toString() flattens any styled resource text to plain characters. The
            // same applies to the other resource-id setters.
            this.title = context.getText(title).toString();
            return this;
        }

        public Builder setMessage(String message){
            // Passing color 0 keeps whatever text color the layout gives the message view.
            return setMessage(message,0);
        }

        public Builder setMessage(int message){
            return setMessage(message,0);
        }

        public Builder setMessage(String message,int color){
            // Takes a color value of the kind TextView.setTextColor accepts, such as an ARGB int,
            // not a color resource id.
            this.message = message;
            this.messageTextColor = color;
            return this;
        }

        public Builder setMessage(int message,int color){
            this.message = context.getText(message).toString();
            this.messageTextColor = color;
            return this;
        }

        /**
         * 积极按钮
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener onClickListener){
            positiveButtonText = text;
            positiveButtonClickListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(int text,DialogInterface.OnClickListener onClickListener){
            positiveButtonText = context.getText(text).toString();
            positiveButtonClickListener = onClickListener;
            return this;
        }

        /**
         * 消极按钮
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener){
            negativeButtonText = text;
            negativeButtonClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(int text,DialogInterface.OnClickListener onClickListener){
            negativeButtonText = context.getText(text).toString();
            negativeButtonClickListener = onClickListener;
            return this;
        }

        /**
         * 设置可以忽略按钮，此按钮一般情况下用来放在另外两个按钮之间，可以用来做第三种选项或者是忽略选择
         */
        public Builder setNeutralButton(String text, DialogInterface.OnClickListener onClickListener){
            neutralButtonText = text;
            neutralButtonClickListener = onClickListener;
            return this;
        }

        public Builder setNeutralButton(int text,DialogInterface.OnClickListener onClickListener){
            neutralButtonText = context.getText(text).toString();
            neutralButtonClickListener = onClickListener;
            return this;
        }

        /**
         * 创建自定义的AlertDialog
         */
        @SuppressLint("InflateParams")
        public CustomAlertDialog create(){

            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so its root layout params are dropped.
            // setContentView below supplies MATCH_PARENT params instead.
            View alertDialogView = inflater.inflate(R.layout.dialog_custom,null);

            TextView tx_title_top = (TextView) alertDialogView.findViewById(R.id.dialog_title);
            TextView tx_message = (TextView) alertDialogView.findViewById(R.id.dialog_message);
            // Only a non-zero value overrides the layout's color, matching the 0-as-unset rule of
            // setMessage(String) and setMessage(int).
            if (messageTextColor != 0) {
                tx_message.setTextColor(messageTextColor);
            }
            Button bt_positive = (Button) alertDialogView.findViewById(R.id.dialog_positive);
            Button bt_negative = (Button) alertDialogView.findViewById(R.id.dialog_negative);
            Button bt_neutral = (Button) alertDialogView.findViewById(R.id.dialog_neutral);

            //标题
            if (title != null && !"".equals(title)) {
                // Both null and "" count as "no title", and the view is set to GONE so it takes no
                // space. The message and all three buttons follow the same rule.
                tx_title_top.setText(title);
            } else {
                tx_title_top.setVisibility(View.GONE);
            }

            //提示内容
            if (message != null && !"".equals(message)) {
                tx_message.setText(message);
            } else {
                tx_message.setVisibility(View.GONE);
            }

            //积极按钮
            if (positiveButtonText != null && !"".equals(positiveButtonText)) {
                bt_positive.setText(positiveButtonText);
                // With a listener, a tap first calls it with this dialog and
                // DialogInterface.BUTTON_POSITIVE. Only after it returns is the dialog closed, and
                // only when autoDismissDialog is true.
                if (positiveButtonClickListener != null ) {
                    bt_positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field is read at tap time, so the listener that runs is whatever
                            // the builder holds at that moment.
                            positiveButtonClickListener.onClick(customAlertDialog,DialogInterface.BUTTON_POSITIVE);
                            if (autoDismissDialog) {
                                customAlertDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // With no listener, a tap only closes the dialog. When autoDismissDialog is
                    // false, the button does nothing.
                    bt_positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (autoDismissDialog) {
                                customAlertDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // A button without text is removed from the layout entirely, so a dialog can have
                // zero to three buttons.
                bt_positive.setVisibility(View.GONE);
            }

            //消极按钮
            if (negativeButtonText != null && !"".equals(negativeButtonText)) {
                bt_negative.setText(negativeButtonText);
                // Same pattern as the positive button, reporting DialogInterface.BUTTON_NEGATIVE.
                if (negativeButtonClickListener != null) {
                    bt_negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(customAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                            if (autoDismissDialog) {
                                customAlertDialog.dismiss();
                            }
                        }
                    });
                } else {
                    bt_negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (autoDismissDialog) {
                                customAlertDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                bt_negative.setVisibility(View.GONE);
            }

            //可忽略按钮
            if (neutralButtonText != null && !"".equals(neutralButtonText)) {
                bt_neutral.setText(neutralButtonText);
                // Same pattern again, reporting DialogInterface.BUTTON_NEUTRAL.
                if (neutralButtonClickListener != null) {
                    bt_neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            neutralButtonClickListener.onClick(customAlertDialog, DialogInterface.BUTTON_NEUTRAL);
                            if (autoDismissDialog) {
                                customAlertDialog.dismiss();
                            }
                        }
                    });
                } else {
                    bt_neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (autoDismissDialog) {
                                customAlertDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                bt_neutral.setVisibility(View.GONE);
            }

            //设置主view
            customAlertDialog.setContentView(alertDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //设置宽度
            WindowManager.LayoutParams layoutParams = customAlertDialog.getWindow().getAttributes();
            // Integer arithmetic multiplies before dividing. A 1080-pixel screen gives 1080*3 =
            // 3240, then 3240/4 = 810. Dividing first would lose precision on widths not divisible
            // by 4.
            layoutParams.width = ScreenUtil.screenWidth(context)*3 / 4;

            //设置返回键点击是否消失
            customAlertDialog.setCancelable(cancelable);

            return customAlertDialog;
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
            // Each call runs create() again, so two calls build and show two separate dialogs.
            create().show();
        }

    }
}
