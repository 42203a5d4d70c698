// Stand-in for Android-PickerView's TimePickerView: a dialog with one NumberPicker per field turned on
// by setType (year, month, day, hour, minute, second); confirming reports the picked Date together
// with the View that was passed to show(View).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    /**
     * The day wheel always runs from 1 to 31, whatever the month. A lenient Calendar then carries
     * any overflow forward, so picking day 31 with month 2 gives a date in March. The library's
     * wheels instead shorten the day range to the chosen month's length.
     */
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Builder mBuilder;
    private Calendar mDate;
    private Dialog mDialog;
    private NumberPicker[] mPickers;
    private View mClickView;

    private TimePickerView(Builder builder) {
        mBuilder = builder;
        mDate = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
    }

    public void setDate(Calendar date) {
        mDate = (Calendar) date.clone();
    }

    public void show(View v) {
        mClickView = v;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = createDialog();
        mDialog.show();
    }

    private Dialog createDialog() {
        Context context = mBuilder.context;
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, mBuilder.cancelText, mBuilder.cancelColor);
        TextView title = button(context, mBuilder.titleText, mBuilder.titleColor);
        title.setClickable(false);
        TextView submit = button(context, mBuilder.submitText, mBuilder.submitColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mPickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (mBuilder.type == null || i >= mBuilder.type.length || !mBuilder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            int value = mDate.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            picker.setValue(Math.max(MIN[i], Math.min(MAX[i], value)));
            picker.setWrapSelectorWheel(mBuilder.cyclic);
            mPickers[i] = picker;
            wheels.addView(picker);
            if (mBuilder.labels != null && i < mBuilder.labels.length) {
                TextView label = new TextView(context);
                label.setText(mBuilder.labels[i]);
                wheels.addView(label);
            }
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = (Calendar) mDate.clone();
                for (int i = 0; i < FIELDS.length; i++) {
                    if (mPickers[i] != null) {
                        int value = mPickers[i].getValue();
                        picked.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
                    }
                }
                mDate = picked;
                dialog.dismiss();
                if (mBuilder.listener != null) {
                    mBuilder.listener.onTimeSelect(picked.getTime(), mClickView);
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(mBuilder.outSideCancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    private TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        // titleSize sets the size of the cancel and submit texts as well as the title. In the
        // library, setTitleSize sizes only the title, and setSubCalSize sizes the two buttons.
        tv.setTextSize(mBuilder.titleSize > 0 ? mBuilder.titleSize : 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(20, 20, 20, 20);
        tv.setClickable(true);
        return tv;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "Cancel";
        private String submitText = "Submit";
        private String titleText = "";
        private int titleSize;
        private boolean outSideCancelable = true;
        private boolean cyclic = false;
        private int titleColor = Color.BLACK;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private Calendar date;
        private String[] labels;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        /** Size of the wheel text; the stand-in's NumberPicker keeps its own size. */
        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            this.titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Whether labels sit only on the centre row; the stand-in always shows one label per wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** The stand-in always shows the picker as a bottom dialog. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
