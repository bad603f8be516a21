/*
 * Shows six fixed share and action entries, each pairing an icon and a label taken from the same
 * index of two parallel arrays. Taps are reported by position to an optional OnItemClickListener.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.util.ImageOptions;

public class ShareAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener listener;
    /**
     * iconIds and labels are parallel: index i in one belongs with index i in the other.
     * getItemCount uses iconIds.length, so both arrays must keep the same length or bindHolder
     * reads past the end of labels.
     */
    private int[] iconIds = {R.mipmap.icon_share_wechat,R.mipmap.icon_share_monent,
            R.mipmap.icon_share_qq,R.mipmap.icon_share_qzone,R.mipmap.icon_report3,
    R.mipmap.icon_delete2};
    private String[] labels = {"微信","朋友圈","QQ","空间","举报","删除"};

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ShareViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_guide, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShareViewHolder) holder, position);
    }

    public void bindHolder(ShareViewHolder holder, int position) {
        holder.label.setText(labels[position]);
        // Glide loads the drawable resource with the shared default icon options. For example,
        // position 4 pairs the report icon with the label 举报.
        Glide.with(context).load(iconIds[position]).apply(ImageOptions.defaultIconOptions()).into(holder.icon);
        // Positions 0 to 3, the first four entries, set the divider visible; positions 4 and 5 do
        // not touch it.
        if(position<=3){
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView label;
        View divider;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_photo);
            label = itemView.findViewById(R.id.tv_guide);
            divider = itemView.findViewById(R.id.view_line);
            // The position reported on click indexes the same two arrays, so 0 is the first entry
            // and 5 the last.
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
