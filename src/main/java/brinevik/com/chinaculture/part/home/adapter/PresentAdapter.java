/*
 * Lists eight present icons with their prices and outlines the one that is currently selected.
 * Prices arrive as integers in hundredths and are shown with two decimals after a ￥ sign. The
 * selection lives in element 0 of an int array shared with the caller, so the caller moves the
 * highlight by writing that element and refreshing the adapter. Taps report the row position to an
 * optional listener.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

public class PresentAdapter extends RecyclerView.Adapter<PresentAdapter.PresentViewHolder> {

    private Context context;
    /**
     * Must hold at least as many entries as presentIcons, because getItemCount returns the icon
     * count.
     */
    private int[] prices;
    /**
     * Fixes the item count at eight, and the order pairs icon i with prices[i].
     */
    private int[] presentIcons = new int[]{
            R.mipmap.icon_present1,
            R.mipmap.icon_present2,
            R.mipmap.icon_present3,
            R.mipmap.icon_present4,
            R.mipmap.icon_present5,
            R.mipmap.icon_present6,
            R.mipmap.icon_present7,
            R.mipmap.icon_present8
    };

    private OnItemClickListener listener;
    /**
     * Only index 0 is read, as the selected position. Any value outside 0 to 7 highlights nothing.
     */
    private int[] selectedIndexes;

    public PresentAdapter(Context context, int[] prices, int[] selectedIndexes) {
        this.context = context;
        this.prices = prices;
        this.selectedIndexes = selectedIndexes;
    }

    @Override
    public PresentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_present, parent, false);
        return new PresentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PresentViewHolder holder, int position) {
        holder.iconView.setImageResource(presentIcons[position]);
        int price = prices[position];
        // Dividing an int by 100 at scale 2 is always exact, so UNNECESSARY never has to round and
        // never throws. For example, 1999 gives 19.99 and 500 gives 5.00.
        BigDecimal decimal = new BigDecimal(price).divide(new BigDecimal(100), 2, RoundingMode.UNNECESSARY);
        holder.priceView.setText("￥"+decimal.toString());

        // Both branches set the background, so a recycled holder never keeps the outline of a row
        // that was selected earlier.
        if (selectedIndexes[0] == position) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.shape_roudconner_maincolor_frame));
        } else {
            holder.itemView.setBackground(null);
        }

    }

    @Override
    public int getItemCount() {
        return presentIcons.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class PresentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final TextView priceView;

        public PresentViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);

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
