/*
 * Fixed five-item adapter for the share menu. Each position shows the label from titles and the
 * drawable from icons at the same index. View holders are inflated from item_home_guide. A tap on
 * a row forwards the holder's position to the listener set with setOnItemClickListener.
 */
package brinevik.com.chinaculture.app.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

/**
 * 分享菜单栏
 */
public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * titles and icons are parallel arrays. getItemCount uses titles.length, so icons must be at
     * least as long or bindItem throws ArrayIndexOutOfBoundsException. Position 0 is the first
     * title, position 4 the last; listeners receive positions in this order.
     */
    private String[] titles = {"新浪微博", "QQ空间", "微信好友", "微信朋友圈", "QQ"};

    private int[] icons = {
            R.drawable.ssdk_oks_classic_sinaweibo,
            R.drawable.ssdk_oks_classic_qzone,
            R.drawable.ssdk_oks_classic_wechat,
            R.drawable.ssdk_oks_classic_wechatmoments,
            R.drawable.ssdk_oks_classic_qq
    };

    private OnItemClickListener itemClickListener;

    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;

        TextView title;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon= itemView.findViewById(R.id.iv_photo);
            title= itemView.findViewById(R.id.tv_guide);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ShareViewHolder instances.
        bindItem((ShareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShareViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the view itself, while the
        // parent still supplies the layout params.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_guide,parent,false);
        return new ShareViewHolder(view);
    }

    public void bindItem(ShareViewHolder holder, int position) {
        holder.title.setText(titles[position]);
        holder.icon.setImageResource(icons[position]);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
