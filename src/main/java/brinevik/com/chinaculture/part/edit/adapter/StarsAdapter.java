/*
 * Lists star items from a stars reply, each shown as a price and an icon, and frames the item
 * whose position is stored in selected[0]. The selection array is kept by reference, not copied,
 * so whoever shares it can write a new index and rebind to move the frame. Row clicks go to an
 * optional listener with the position, and the adapter itself never changes the selection.
 */
package brinevik.com.chinaculture.part.edit.adapter;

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
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.edit.api.StarsBean;

public class StarsAdapter extends RecyclerView.Adapter<StarsAdapter.StarViewHolder> {
    private Context context;
    private List<StarsBean.StarsResponse.DataBean> stars;
    /**
     * Only element 0 is read, as the highlighted position; a value outside 0 to size-1, such as
     * -1, highlights nothing.
     */
    private int[] selected;
    private OnItemClickListener onItemClickListener;

    public StarsAdapter(Context context, List<StarsBean.StarsResponse.DataBean> stars, int[] selected) {
        this.context = context;
        this.stars = stars;
        this.selected = selected;
    }

    @Override
    public StarsAdapter.StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stars, parent, false);
        return new StarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StarsAdapter.StarViewHolder holder, int position) {
        StarsBean.StarsResponse.DataBean item = stars.get(position);
        int kgf = item.getPrice().getKgf();
        // kgf is a whole number divided by 100 to two places, so the result is always exact and
        // UNNECESSARY rounding cannot throw. For example, 1990 becomes 19.90 and 5 becomes 0.05.
        BigDecimal bigDecimal = new BigDecimal(kgf)
                .divide(new BigDecimal(100), 2, RoundingMode.UNNECESSARY);
        holder.priceView.setText("￥"+bigDecimal.toString());
        Glide.with(context).load(item.getIcon())
                .apply(GlideOptions.defaultIconOptions())
                .into(holder.iconView);
        // Both branches set a background, so a recycled row never keeps the frame from an earlier
        // position.
        if (selected[0] == position) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_roudconner_maincolor_frame));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.background));
        }
    }


    @Override
    public int getItemCount() {
        return stars.size();
    }


    public class StarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView priceView;
        private final ImageView iconView;

        public StarViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_item);
            iconView = itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
