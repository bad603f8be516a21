/*
 * Supplies five theme-list rows inflated from item_theme_list. A tap on any row is forwarded to an
 * optional OnItemClickListener with the row view and its position.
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

public class ThemeListAdapter extends RecyclerView.Adapter {
    private OnItemClickListener listener;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Keeps the caller's Context; inflation below uses the parent's own context instead.
     */
    public ThemeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates with attachToRoot false, so the row takes layout params from the parent while
     * RecyclerView attaches it.
     */
    public ThemeListViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_list, parent, false);
        return new ThemeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeListViewHolder) holder, position);
    }

    public void bindHolder(ThemeListViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Fixed at five rows, positions 0 to 4.
        return 5;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ThemeListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText, remarkText, statusText;
        ImageView photo;

        public ThemeListViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            remarkText = itemView.findViewById(R.id.tv_remark);
            statusText = itemView.findViewById(R.id.tv_status);
            photo = itemView.findViewById(R.id.iv_photo);
            // The row root is the only view given a click listener, so onItemClick always receives
            // the whole row, never one of its text or image children.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap is dropped; otherwise the position passed is the
            // holder's position at the moment of the tap.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
