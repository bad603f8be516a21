/*
 * Builds the profile menu. Titles come from the my_list string array, read in the constructor, and
 * icons come from the parallel iconIds table, one item_my row per title. Binding pairs the two by
 * position and pushes the row at position 6 down with a top margin. Taps go back by position to
 * the listener set with setItemClickListener, which is read when the tap happens.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.util.DensityUtils;

public class MyMenuAdapter extends RecyclerView.Adapter<MyMenuAdapter.MenuViewHolder> {

    /**
     * Ten entries in the same order as my_list. Since the item count comes from titles, the string
     * array may not be longer than this table or binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] iconIds = new int[] {
            R.mipmap.icon_actor_sign, R.mipmap.icon_editor_manager, R.mipmap.icon_my_point, R.mipmap.icon_my_coupons,
            R.mipmap.icon_my_coupon, R.mipmap.icon_store, R.mipmap.icon_my_comment, R.mipmap.icon_my_favoate,
            R.mipmap.icon_view_history, R.mipmap.icon_my_idcard,
    };

    private String[] titles;

    private Context context;

    private OnItemClickListener itemClickListener;

    public MyMenuAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.my_list);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        holder.iconView.setImageResource(iconIds[position]);
        // the seventh entry starts a new group, separated by a top margin
        if (position == 6) {
            // The new params copy width and height from the row's current params, so only the
            // margin changes. The value 12.0F goes through DensityUtils.dpToPx to get the top
            // margin in pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.itemView.getLayoutParams());
            params.setMargins(0, DensityUtils.dpToPx(context, 12.0F), 0, 0);
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        TextView titleView;

        public MenuViewHolder(View itemView) {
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
