/*
 * Lists the coupons the user has claimed, each with its name, the claim date and a state. The
 * state combines the claimed coupon's own status with the status of its coupon definition. Three
 * branches pick the state text, the text color and the background image. Row taps go to an
 * optional listener read at tap time.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.MyCouponsBean;
import brinevik.com.chinaculture.util.DateUtils;

/**
 * 优惠券list  这个邦定的是已经领取的该用户的优惠券
 */
public class MyCouponsAdapter extends RecyclerView.Adapter<MyCouponsAdapter.MyCouponViewHolder> {

    private Context context;
    private List<MyCouponsBean.MyCouponsResponse.CouponsBean> data;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public MyCouponsAdapter(Context context, List<MyCouponsBean.MyCouponsResponse.CouponsBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, parent, false);
        return new MyCouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyCouponViewHolder holder, int position) {
        MyCouponsBean.MyCouponsResponse.CouponsBean bean = data.get(position);

        // Each entry must carry coupon info, because it is dereferenced here and in the status
        // checks below.
        holder.nameView.setText(bean.getCoupon_id_info().getName());
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getCtime()), "yyyy-MM-dd"));

        // The first two branches both require the definition's status to be 1, so they cannot
        // overlap with the third. For example, statuses 1 and 1 give "可使用" in red on the activated
        // background. A user status of 2 gives "已使用" in black. A definition status of 2 gives
        // "不可使用" in gray whatever the user status is. A combination such as a user status of 3
        // with a definition status of 1 matches no branch, so the recycled row's last text, color
        // and image stay.
        if (bean.getStatus() == 1 && bean.getCoupon_id_info().getStatus() == 1) {//1可使用 状态,2不可使用
            //可使用
            holder.statusView.setText("可使用");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red2));
            holder.backgroundView.setImageResource(R.mipmap.bg_coupons_activated);
        } else if (bean.getStatus() == 2 && bean.getCoupon_id_info().getStatus() == 1) {
            //已使用
            holder.statusView.setText("已使用");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.black_text));
            holder.backgroundView.setImageResource(R.mipmap.bg_coupons_unactivted);
        } else if (bean.getCoupon_id_info().getStatus() == 2) {
            //不可使用
            holder.statusView.setText("不可使用");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.backgroundView.setImageResource(R.mipmap.bg_coupons_unactivted);
        }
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

    public class MyCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView statusView;
        private final ImageView backgroundView;
        private final TextView dateView;
        private final TextView nameView;

        public MyCouponViewHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            backgroundView = (ImageView) view.findViewById(R.id.iv_bg);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Checked at each tap, so the listener can be set or changed after the rows exist.
            if (listener != null)
                listener.onItemClick(view, getPosition());
        }
    }
}
