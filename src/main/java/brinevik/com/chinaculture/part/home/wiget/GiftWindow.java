/*
 * Popup version of the gift picker: screen-wide, as tall as its content, and focusable. Users
 * choose one of eight preset amounts in a four-column grid or type an amount. Submit validates the
 * input and reports cents to the PriceCallback set through setListener. The typed amount wins over
 * the grid choice, and the window stays open after reporting.
 */
package brinevik.com.chinaculture.part.home.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.math.BigDecimal;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.DecimalInputFilter;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.adapter.PresentAdapter;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.ScreenUtils;

public class GiftWindow extends PopupWindow implements View.OnClickListener, OnItemClickListener {

    private Context context;

    private final RecyclerView recyclerView;
    private final EditText priceInput;
    private final Button submitButton;

    /**
     * Null until setListener is called, and submit does nothing while it is null.
     */
    private PriceCallback listener;

    /**
     * Single slot shared with the adapter through the same array object; -1 is the no-selection
     * marker that validateInput checks.
     */
    private int[] selectedPosition = new int[]{-1};
    private final PresentAdapter giftAdapter;
    // Gift prices in cents
    private int prices[] = new int[]{300, 600, 1000, 1800, 6800, 10800, 18800, 66600};


    @SuppressLint("WrongConstant")
    public GiftWindow(Context context) {
        super(context);
        this.context = context;
        this.setWidth(ScreenUtils.getScreenWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The colour has alpha 0, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_present, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4,  GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        priceInput = (EditText) contentView.findViewById(R.id.et_price);
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        submitButton = (Button) contentView.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        giftAdapter = new PresentAdapter(context, prices, selectedPosition);
        giftAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(giftAdapter);

        this.setAnimationStyle(R.style.anim_menu_bottombar);
        // Focus lets the amount field inside the popup receive keyboard input.
        this.setFocusable(true);
        this.setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (validateInput()) {
                    submit();
                }
                break;
            default:
                break;
        }
    }


    /**
     * With an empty field the preset price at the chosen index is sent, for example index 7 sends
     * 66600. validateInput has already ensured that index is not -1.
     */
    private void submit() {
        if (listener != null) {
            String value = priceInput.getText().toString();
            if (TextUtils.isEmpty(value)) {
                listener.onGiftAmountSelected(prices[selectedPosition[0]]);
            } else {
                // Entered amount is in yuan, reported in cents
                listener.onGiftAmountSelected(new BigDecimal(value).multiply(new BigDecimal(100)).intValue());
            }
        }
    }

    /**
     * Rejects an empty field with no grid choice, and any typed value beginning with "0" or ".",
     * so "0.5" and ".5" fail while "1" passes. Each rejection shows a toast and returns false.
     */
    private boolean validateInput() {
        boolean vaild = false;
        String value = priceInput.getText().toString();
        if (TextUtils.isEmpty(value) && selectedPosition[0] == -1) {
            MessageUtils.showToast(context, "请选择礼品或者输入赏金");
        } else if (value.startsWith("0") || value.startsWith(".")) {
            MessageUtils.showToast(context, "打赏金额最低1元");
        } else {
            vaild = true;
        }
        return vaild;
    }


    @Override
    public void onItemClick(View view, int position) {
        // Overwrites the shared slot and then redraws every item, since the adapter reads that
        // same slot.
        selectedPosition[0] = position;
        giftAdapter.notifyDataSetChanged();
    }

    public void setListener(PriceCallback listener) {
        this.listener = listener;
    }

    public interface PriceCallback {
        void onGiftAmountSelected(int amount);
    }
}
