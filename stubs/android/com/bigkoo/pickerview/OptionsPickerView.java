// Stand-in for Android-PickerView 3.2.x (com.contrarywind:Android-PickerView): OptionsPickerView
// shows one to three linked option columns in a dialog (title bar with cancel / title / submit);
// tapping a row selects it, submit hands the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Shows the option levels as tappable text rows in scroll views inside a Dialog, where the library
 * draws scrolling wheels. The selected array keeps one index per column, and every tap rebuilds
 * all the columns from it.
 */
public class OptionsPickerView<T> {
    private final Builder b;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final int[] selected = new int[3];
    private Dialog dialog;
    private LinearLayout[] columns;

    OptionsPickerView(Builder builder) {
        b = builder;
        selected[0] = b.option1;
        selected[1] = b.option2;
        selected[2] = b.option3;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        refresh();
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
        Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.addView(barText(b.textCancel, b.colorCancel, b.sizeSubCal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        TextView title = barText(b.textTitle, b.colorTitle, b.sizeTitle, null);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(barText(b.textSubmit, b.colorSubmit, b.sizeSubCal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.listener != null) {
                    b.listener.onOptionsSelect(selected[0], options2 == null ? 0 : selected[1],
                            options3 == null ? 0 : selected[2], v);
                }
                dismiss();
            }
        }));
        root.addView(bar);
        LinearLayout row = new LinearLayout(c);
        columns = new LinearLayout[3];
        for (int i = 0; i < 3; i++) {
            columns[i] = new LinearLayout(c);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            ScrollView scroll = new ScrollView(c);
            scroll.addView(columns[i]);
            row.addView(scroll, new LinearLayout.LayoutParams(0, dp(220), 1));
        }
        root.addView(row);
        Dialog d = new Dialog(c);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(b.cancelable);
        return d;
    }

    private TextView barText(String text, int color, int size, View.OnClickListener l) {
        TextView t = new TextView(b.context);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(size);
        t.setPadding(dp(16), dp(10), dp(16), dp(10));
        if (l != null) {
            t.setOnClickListener(l);
        }
        return t;
    }

    private int dp(int v) {
        return (int) (v * b.context.getResources().getDisplayMetrics().density);
    }

    /** Refills the columns; a change of an upper column resets the lower ones when linked. */
    private void refresh() {
        List<?> l1 = options1;
        List<?> l2 = options2 == null ? null : options2.get(clamp(0, options2.size()));
        List<?> l3 = options3 == null ? null : at(options3.get(clamp(0, options3.size())), 1);
        fill(0, l1);
        fill(1, l2);
        fill(2, l3);
    }

    private List<?> at(List<? extends List<?>> lists, int column) {
        return lists == null || lists.isEmpty() ? null : lists.get(clamp(column, lists.size()));
    }

    private int clamp(int column, int size) {
        if (selected[column] >= size || selected[column] < 0) {
            selected[column] = 0;
        }
        return selected[column];
    }

    private void fill(final int column, List<?> items) {
        LinearLayout col = columns[column];
        col.removeAllViews();
        ((View) col.getParent()).setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items == null) {
            return;
        }
        clamp(column, items.size());
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            TextView t = new TextView(b.context);
            t.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            t.setTextSize(b.sizeContent);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, dp(8), 0, dp(8));
            boolean on = i == selected[column];
            t.setTextColor(on ? 0xFF2A2A2A : 0xFFA8A8A8);
            t.setBackgroundColor(on ? 0xFFEEEEEE : Color.TRANSPARENT);
            final int index = i;
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[column] = index;
                    if (b.linkage) {
                        for (int j = column + 1; j < 3; j++) {
                            selected[j] = 0;
                        }
                    }
                    refresh();
                }
            });
            col.addView(t);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String textSubmit = "确定";
        private String textCancel = "取消";
        private String textTitle = "";
        private int colorSubmit = 0xFF057DFF;
        private int colorCancel = 0xFF057DFF;
        private int colorTitle = Color.BLACK;
        private int sizeSubCal = 17;
        private int sizeTitle = 18;
        private int sizeContent = 18;
        private boolean linkage = true;
        private boolean cancelable = true;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            textSubmit = text;
            return this;
        }

        public Builder setCancelText(String text) {
            textCancel = text;
            return this;
        }

        public Builder setTitleText(String text) {
            textTitle = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            colorSubmit = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            colorCancel = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            colorTitle = color;
            return this;
        }

        public Builder setSubCalSize(int size) {
            sizeSubCal = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            sizeTitle = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            sizeContent = size;
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        /** The wheels' centre label; the option rows here carry no label. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Wheels that wrap round; the option rows here are plain lists. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The picker is always shown in a dialog here. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
