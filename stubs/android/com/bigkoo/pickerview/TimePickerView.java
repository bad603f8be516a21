// Stand-in for Android-PickerView 3.2.x (com.contrarywind:Android-PickerView): TimePickerView shows
// the date (and time, if its type asks for it) in a dialog; submit hands the chosen Date to the
// listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Builder b;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    TimePickerView(Builder builder) {
        b = builder;
    }

    public void show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog buildDialog() {
        final Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        TextView cancel = new TextView(c);
        cancel.setText("取消");
        cancel.setPadding(32, 20, 32, 20);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(c), new LinearLayout.LayoutParams(0, 1, 1));
        TextView submit = new TextView(c);
        submit.setText("确定");
        submit.setGravity(Gravity.END);
        submit.setPadding(32, 20, 32, 20);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.clear();
                if (datePicker != null) {
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                if (timePicker != null) {
                    cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                if (b.listener != null) {
                    b.listener.onTimeSelect(cal.getTime(), v);
                }
                dismiss();
            }
        });
        bar.addView(submit);
        root.addView(bar);
        boolean[] t = b.type;
        // Any of the year, month or day flags brings up a full date picker, and the hour or minute
        // flags a full 24-hour time picker; the library shows just the wheels whose flags are set.
        if (t[0] || t[1] || t[2]) {
            datePicker = new DatePicker(c);
            root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The seconds flag is never read, so the chosen Date always has zero seconds; the library
        // adds a seconds wheel when that flag is set.
        if (t[3] || t[4]) {
            timePicker = new TimePicker(c);
            timePicker.setIs24HourView(true);
            root.addView(timePicker);
        }
        Dialog d = new Dialog(c);
        d.setContentView(root);
        return d;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /** year, month, day, hours, minutes, seconds */
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
