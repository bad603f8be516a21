/*
 * Shows one avatar per reward entry in item_reward rows, loaded by Glide with the avatar options.
 * The adapter handles no clicks, and it uses the caller's list by reference, so new entries appear
 * only after the caller notifies.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.home.api.OrderinfoBean;
import brinevik.com.chinaculture.util.GlideOptions;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {
    private Context context;
    /**
     * Only each entry's avatar is read; other fields are not shown.
     */
    private List<OrderinfoBean.OrderinfoResponse.DataBean> rewards;

    public RewardAdapter(Context context, List<OrderinfoBean.OrderinfoResponse.DataBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        // Glide replaces any image left by a recycled holder, so no reset is needed before
        // loading.
        Glide.with(context).load(rewards.get(position).getAvatar()).apply(GlideOptions.avatarOptions(context)).into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        public RewardViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avater);
        }
    }
}
