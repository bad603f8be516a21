/*
 * Shows coupons with their validity range and price, and passes row taps to an optional listener.
 * Binding formats two strings from the entry. The holder reads the adapter's listener field when a
 * row is tapped.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.CouponBean;

/**
 * 优惠券list  这个邦定的是所有优惠券的数据
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private List<CouponBean.CouponResponse.DataBean> data;
    private OnItemClickListener listener;

    public CouponAdapter(List<CouponBean.CouponResponse.DataBean> data) {
        this.data = data;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        CouponBean.CouponResponse.DataBean bean = data.get(position);
        // Each timestamp is split at its first space and only the part before it is kept, so a
        // date followed by a time shows as just the date. Both fields must be non-null.
        holder.timeView.setText("有效期限：" + bean.getValid_start_at().split(" ")[0] + " 至 " + bean.getExpire_at().split(" ")[0]);
        // The value is in hundredths. It is divided by 100 at two decimals, rounding toward
        // positive infinity, so 1250 shows as "￥12.50" and 5 as "￥0.05".
        holder.priceView.setText("￥" + new BigDecimal(bean.getValue()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_CEILING).setScale(2).toString());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView priceView;
        TextView timeView;

        public CouponViewHolder(View view) {
            super(view);
            // Registering here lets onClick report this holder's position to whatever listener is
            // set at tap time.
            view.setOnClickListener(this);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped while no listener is set.
            if (listener != null)
                listener.onItemClick(view, getPosition());
        }
    }
}
