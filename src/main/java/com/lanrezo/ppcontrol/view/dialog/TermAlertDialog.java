/*
 * Builds a Dialog from the dialog_term layout with one positive button that runs an optional
 * listener and then dismisses the dialog. Builder collects the button text, the listener and the
 * cancelable flag. create() inflates the view, wires the button, sets the content view, sizes the
 * window to three quarters of the screen width and applies the flag. show() creates and shows in
 * one step.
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

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.utils.ScreenUtil;

/**
 * 用户条款dialog
 */
public class TermAlertDialog extends Dialog {

    public TermAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 用户条款dialog builder
     */
    public static final class Builder {

        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 积极按钮
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
            // Text and listener are only read when create() runs, so later calls do not change a
            // dialog that is already built.
            positiveButtonText = text;
            positiveButtonClickListener = onClickListener;
            return this;
        }

        @SuppressLint("InflateParams")
        public TermAlertDialog create() {
            // The dialog is declared final so the anonymous click listener below can refer to it.
            final TermAlertDialog termAlertDialog = new TermAlertDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent; the layout params passed to setContentView
            // below are used instead.
            View termDialogView = inflater.inflate(R.layout.dialog_term, null);

            Button bt_positive = (Button) termDialogView.findViewById(R.id.dialog_term_positive);
            // Null or empty text keeps the label set in the layout.
            if (positiveButtonText != null && !"".equals(positiveButtonText)) {
                bt_positive.setText(positiveButtonText);
            }
            //点击后关闭
            bt_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // The listener gets the dialog and BUTTON_POSITIVE before dismissal; the
                        // dialog is dismissed whether or not a listener is set.
                        positiveButtonClickListener.onClick(termAlertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    termAlertDialog.dismiss();
                }
            });

            //设置主view
            termAlertDialog.setContentView(termDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //设置宽度
            WindowManager.LayoutParams layoutParams = termAlertDialog.getWindow().getAttributes();
            // The width is written into the window's attribute object; 1080 * 3 / 4 gives 810 px,
            // with the multiplication done first in integer arithmetic.
            layoutParams.width = ScreenUtil.screenWidth(context) * 3 / 4;

            //设置返回键点击是否消失
            termAlertDialog.setCancelable(cancelable);

            return termAlertDialog;
        }

        /**
         * 设置返回按钮是否可用
         */
        public Builder setCancelable(boolean cancelable) {
            // Defaults to true and is applied only in create().
            this.cancelable = cancelable;
            return this;
        }

        public void show() {
            // Each call builds a new dialog instance.
            create().show();
        }
    }
}
