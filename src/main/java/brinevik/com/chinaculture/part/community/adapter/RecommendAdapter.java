/*
 * Shows four recommendation cards, each bound to the same default banner image. A tap on any card
 * is reported to an optional OnItemClickListener with the tapped view and the card's position.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

public class RecommendAdapter extends RecyclerView.Adapter {
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RecommendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecommendViewHolder) holder, position);
    }

    /**
     * Every position gets the same banner, and the title view keeps whatever the layout inflated.
     */
    public void bindHolder(RecommendViewHolder holder, int position) {
        holder.background.setImageResource(R.mipmap.default_banner);
    }

    @Override
    public int getItemCount() {
        // Fixed at four cards, positions 0 to 3.
        return 4;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final ImageView background;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            background = itemView.findViewById(R.id.iv_bg);
            // Only the row root is made clickable, so the view handed to onItemClick is always the
            // whole card. Without a listener, a tap is ignored.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
