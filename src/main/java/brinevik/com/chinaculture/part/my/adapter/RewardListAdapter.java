/*
 * Binds a list of reward records to rows built from item_praise: onCreateViewHolder inflates a row
 * and keeps its views in a RewardViewHolder, and onBindViewHolder fills those views from the
 * record at the same index. Each row shows the nickname, the article title, the fee as a
 * two-decimal amount, a formatted pay time and an avatar loaded through Glide. The list is kept by
 * reference, so getItemCount and bindItem see later changes to it, though the RecyclerView still
 * has to be notified of them. Row clicks go through the holder to clickListener when it is not
 * null.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.RewardTomeResponse;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;

public class RewardListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stored as given, not copied; each position passed to bindItem indexes straight into it.
     */
    private List<RewardTomeResponse.DataBean> rewards;
    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders here and it
        // returns a RewardViewHolder.
        bindItem((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RewardListAdapter(Context context, List<RewardTomeResponse.DataBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    public RewardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        //infalte our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_praise, parent, false);
        return new RewardViewHolder(view);
    }

    public void bindItem(RewardViewHolder holder, int position) {
        RewardTomeResponse.DataBean rewardItem = rewards.get(position);
        holder.nameView.setText(rewardItem.getNickname());
        holder.markView.setText(rewardItem.getArticle_title());

        // fee is given in cents
        BigDecimal bigDecimal = new BigDecimal(rewardItem.getTotal_fee()).movePointLeft(2);
        // On a whole number movePointLeft(2) already gives scale 2, so setScale only drops digits
        // when the source has more than two decimals, and DOWN truncates them instead of rounding;
        // 1999 becomes 19.99 and 5 becomes 0.05.
        String price = bigDecimal.setScale(2, RoundingMode.DOWN).toString();
        holder.priceView.setText(price);
        // The pay time passes through DateUtils.secondsToMillis before formatting, and it is shown
        // to the minute.
        holder.dateView.setText(DateUtils.formatDate(
                DateUtils.secondsToMillis(rewardItem.getPay_time()), "yyyy-MM-dd HH:mm"));

        // Glide ties the load to the target view, so a reused holder shows this row's avatar and
        // not the one requested for its earlier row.
        Glide.with(context).load(rewardItem.getAvatar())
                .apply(ImageOptions.avatarOptions(context))
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * Inner rather than static so that onClick can read the adapter's clickListener field at the
     * moment of the click.
     */
    public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, dateView, priceView, markView;
        private final ImageView avatarView;

        public RewardViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            priceView = (TextView) v.findViewById(R.id.tv_price);
            markView = (TextView) v.findViewById(R.id.tv_mark);
            avatarView = (ImageView) v.findViewById(R.id.iv_avater);
            // The whole row is the click target.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Passes the holder's position as it is when tapped, not a value saved at bind
                // time.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
