/*
 * Fills a fixed grid of four guide entries. Each position pairs its icon from iconIds with the
 * title at the same index of the my_guide string array, which the constructor reads once. The item
 * count comes from iconIds, so the string array must hold at least four titles or binding throws.
 * Taps are reported back by position to the listener set through setItemClickListener.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    /**
     * The order here must match the order of titles in my_guide, since the same position indexes
     * both arrays.
     */
    private int[] iconIds = new int[] {
            R.mipmap.icon_my_manuscripts, R.mipmap.icon_my_praise, R.mipmap.icon_my_wallet, R.mipmap.icon_my_market
    };
    private String[] titles;

    private Context context;

    private OnItemClickListener itemClickListener;

    public GuideAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.my_guide);
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_my_guide, parent, false);
        return new GuideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        holder.iconView.setImageResource(iconIds[position]);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. Neither array is reassigned after construction, so each
        // id stays tied to one entry.
        return position;
    }

    @Override
    public int getItemCount() {
        return iconIds.length;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView iconView;
        TextView titleView;

        public GuideViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_item);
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
