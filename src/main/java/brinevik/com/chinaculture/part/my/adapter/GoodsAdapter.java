/*
 * Binds a list of goods into market rows. onCreateViewHolder inflates item_market, and the holder
 * looks up its six views once. onBindViewHolder then fills the cover image, name and price for
 * each position from the goods list. Each bean's pay_type picks the price icon and how many price
 * views are visible. A tap goes from the holder back to whatever listener setItemClickListener
 * last stored, so the listener may be set before or after rows exist.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.GoodsListBean;
import brinevik.com.chinaculture.util.ImageOptions;
import com.bumptech.glide.Glide;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    /**
     * Null until setItemClickListener is called; onClick checks for that before using it.
     */
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * This is the caller's list itself, not a copy. getItemCount and onBindViewHolder read it
     * live, so a caller that changes it must notify the adapter for the rows to match.
     */
    private List<GoodsListBean.GoodsListResponse.IgrGoodsBean> goods;

    public GoodsAdapter(Context context, List<GoodsListBean.GoodsListResponse.IgrGoodsBean> goods) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_market, parent, false);
        return new GoodsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        GoodsListBean.GoodsListResponse.IgrGoodsBean bean = goods.get(position);
        // Glide cancels any earlier load into the same view, so a recycled row does not later show
        // the previous item's cover.
        Glide.with(context)
                .load(bean.getMain_img())
                .apply(ImageOptions.defaultIconOptions())
                .into(holder.coverView);
        holder.titleView.setText(bean.getName());
        // pay_type 1 shows jf_price with the points icon, and 2 shows yb_price with the ingots
        // icon. 3 shows both: jf_price followed by "  +", then yb_price in the second price view.
        // The second price and icon are hidden first, as a recycled row may still show them. Any
        // other value leaves the first price as the layout or an earlier binding left it.
        holder.ingotsPriceView.setVisibility(View.GONE);
        holder.ingotsIconView.setVisibility(View.GONE);
        switch (bean.getPay_type()) {
            case 1: {
                holder.priceIconView.setImageResource(R.mipmap.icon_point_small);
                holder.priceView.setText("" + bean.getJf_price());
                break;
            }
            case 2: {
                holder.priceIconView.setImageResource(R.mipmap.icon_ingots_small);
                holder.priceView.setText("" + bean.getYb_price());
                break;
            }
            case 3: {
                holder.priceIconView.setImageResource(R.mipmap.icon_point_small);
                holder.ingotsPriceView.setVisibility(View.VISIBLE);
                holder.ingotsIconView.setVisibility(View.VISIBLE);
                holder.priceView.setText(bean.getJf_price() + "  +");
                holder.ingotsPriceView.setText("" + bean.getYb_price());
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView coverView;

        TextView priceView;

        TextView ingotsPriceView;

        TextView titleView;

        ImageView priceIconView;

        ImageView ingotsIconView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_photo);
            priceView = (TextView) itemView.findViewById(R.id.tv_price1);
            ingotsPriceView = (TextView) itemView.findViewById(R.id.tv_price2);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceIconView = (ImageView) itemView.findViewById(R.id.iv_price1);
            ingotsIconView = (ImageView) itemView.findViewById(R.id.iv_price2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition is read when the tap happens, so the index reflects the holder's current
            // place in the list rather than where it was first bound. With no listener set, the
            // tap is ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
