/*
 * Lists exchange orders, each with a cover image, a name, a price line chosen by payment type and
 * a pay status, and passes taps to an optional listener. onBindViewHolder first resets the second
 * price and icon, then sets the price views by pay_type. Two parallel arrays give the status text
 * and color. The holder reads the adapter's listener at tap time.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.IntegralOrderBean;
import com.bumptech.glide.Glide;
import brinevik.com.chinaculture.util.ImageOptions;

/**
 * 兑换明细列表 adapter 兑换商品列表
 */
public class IntegralOrderAdapter extends RecyclerView.Adapter<IntegralOrderAdapter.IntegralOrderViewHolder> {

    private Context context;
    private List<IntegralOrderBean.IntegralOrderResponse.OrdersBean> data;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public IntegralOrderAdapter(Context context, List<IntegralOrderBean.IntegralOrderResponse.OrdersBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public IntegralOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_convert_deal, parent, false);
        return new IntegralOrderViewHolder(itemView);
    }

    /**
     * Indexed by pay_status. Status 0 is unpaid in dark gray, 1 is paid in yellow and 2 is
     * cancelled in gray. Any other value throws ArrayIndexOutOfBoundsException.
     */
    private String[] payStatusTexts = new String[]{"未支付", "已支付", "已取消"};
    private int[] payStatusColors = new int[]{Color.parseColor("#333333"), Color.parseColor("#ffb919"), Color.parseColor("#999999")};

    @Override
    public void onBindViewHolder(IntegralOrderViewHolder holder, int position) {
        IntegralOrderBean.IntegralOrderResponse.OrdersBean bean = data.get(position);

        holder.titleView.setText(bean.getName());

        // The cover uses the banner options rather than the icon options.
        Glide.with(context).load(bean.getMain_img()).apply(ImageOptions.bannerOptions()).into(holder.coverView);

        // pay_type 1 shows the point price with the point icon, and 2 shows the ingot price with
        // the ingot icon. Type 3 shows both and makes the second price and icon visible. For
        // example, 100 points and 5 ingots give "100  +" and "5". The second price and icon are
        // hidden first, as a recycled row may still show them; other types leave the first price
        // untouched.
        holder.price2View.setVisibility(View.GONE);
        holder.icon2View.setVisibility(View.GONE);
        switch (bean.getPay_type()) {
            case 1:
                holder.icon1View.setImageResource(R.mipmap.icon_point_small);
                // If the price is an int, prefixing "" makes a String. A bare int would select
                // setText(int), which looks up a string resource id.
                holder.price1View.setText("" + bean.getJf_price());
                break;
            case 2:
                holder.icon1View.setImageResource(R.mipmap.icon_ingots_small);
                holder.price1View.setText("" + bean.getYb_price());
                break;
            case 3:
                holder.icon1View.setImageResource(R.mipmap.icon_point_small);
                holder.price2View.setVisibility(View.VISIBLE);
                holder.icon2View.setVisibility(View.VISIBLE);
                holder.price1View.setText(bean.getJf_price() + "  +");
                holder.price2View.setText("" + bean.getYb_price());
                break;
        }
        // For example, pay_status 1 shows "已支付" in #ffb919.
        holder.statusView.setText(payStatusTexts[bean.getPay_status()]);
        holder.statusView.setTextColor(payStatusColors[bean.getPay_status()]);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class IntegralOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView coverView;
        TextView titleView;
        TextView statusView;
        TextView price1View;
        TextView price2View;
        ImageView icon1View;
        ImageView icon2View;

        public IntegralOrderViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.iv_photo);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            price1View = (TextView) view.findViewById(R.id.tv_price1);
            price2View = (TextView) view.findViewById(R.id.tv_price2);
            icon1View = (ImageView) view.findViewById(R.id.iv_price1);
            icon2View = (ImageView) view.findViewById(R.id.iv_price2);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Checked on each tap, so a listener set after the rows were created still receives
            // clicks.
            if (listener != null)
                listener.onItemClick(view, getPosition());
        }
    }

}
