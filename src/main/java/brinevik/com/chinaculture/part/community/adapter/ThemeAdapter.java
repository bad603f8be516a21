/*
 * Lists four theme rows, showing the divider on even positions and hiding it on odd ones. A tap on
 * a row is reported to an optional OnItemClickListener with the row view and its position.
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

public class ThemeAdapter extends RecyclerView.Adapter {
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ThemeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeViewHolder) holder, position);
    }

    /**
     * Each bind sets the divider explicitly, so a holder recycled between odd and even positions
     * always ends up in the right state.
     */
    public void bindHolder(ThemeViewHolder holder, int position) {
        // Odd positions (1 and 3) hide the divider; even positions show it.
        if(position%2!=0){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Positions run from 0 to 3, so rows 0 and 2 show the divider and rows 1 and 3 hide it.
        return 4;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;
        View divider;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item);
            title = itemView.findViewById(R.id.tv_theme);
            divider = itemView.findViewById(R.id.view3);
            // Only the row root is clickable; title and image are looked up but bindHolder does
            // not change them.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // With no listener set, a tap does nothing.
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
