/*
 * Shows reward payment records in item_praise rows: the title, the author's name and avatar from
 * author_info, the paid amount and the payment time. The amount is computed with BigDecimal rather
 * than floating point, so its two decimal places come out exact. Taps are forwarded by position to
 * the listener given through setItemClickListener, which is read when the tap happens.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.RewardBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;
import com.bumptech.glide.Glide;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    private List<RewardBean.RewardResponse.DataBean> rewards;

    public RewardAdapter(Context context, List<RewardBean.RewardResponse.DataBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise, parent, false);
        return new RewardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        RewardBean.RewardResponse.DataBean bean = rewards.get(position);
        holder.nameView.setText(bean.getTitle());
        // getAuthor_info must be non-null; it is read again below for the avatar.
        holder.markView.setText(bean.getAuthor_info().getName());
        // total_fee is in cents and is divided by 100 on the string, so 29 shows as "0.29". For
        // example, 1250 becomes "12.50".
        BigDecimal decimal = new BigDecimal(bean.getTotal_fee()).movePointLeft(2).setScale(2, RoundingMode.DOWN);
        // setScale with RoundingMode.DOWN drops any digits past the second decimal instead of
        // rounding them. A fee with a fraction, such as 12.5, becomes 0.125 after the point shift
        // and is then shown as 0.12.
        holder.priceView.setText(decimal.toString());
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getPay_time()), "yyyy-MM-dd HH:mm"));
        // Each binding loads into the same avatar view, so Glide replaces any request left over
        // from a recycled row. avatarOptions takes the context for its settings.
        Glide.with(context).load(bean.getAuthor_info().getAvatar()).apply(ImageOptions.avatarOptions(context)).into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        TextView dateView;
        TextView priceView;
        TextView markView;

        /**
         * Private and final, unlike the other views, but it is likewise set once in the
         * constructor and read in onBindViewHolder.
         */
        private final ImageView avatarView;

        public RewardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            markView = (TextView) itemView.findViewById(R.id.tv_mark);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avater);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
