/*
 * Supplies a fixed list of four activity rows to a RecyclerView; each row's background is set to
 * default_banner on bind, while its title and status views are looked up but left as the layout
 * has them. A tap goes through the holder, which passes the tapped view and row position to the
 * adapter's listener.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

/**
 * Activity/contest rows of the "活动" tab. Four fixed rows, each showing default_banner.
 */
public class ActivityListAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener listener;

    public ActivityListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity_list, parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ActivityViewHolder) holder).background.setImageResource(R.mipmap.default_banner);
    }

    @Override
    public int getItemCount() {
        // The count is a constant, so the list always shows four rows whatever data exists.
        return 4;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView background;
        TextView title, status;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.iv_bg);
            title = itemView.findViewById(R.id.tv_title);
            status = itemView.findViewById(R.id.tv_status);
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
