/*
 * Turns wallet trade records into rows built from item_wallet_history, showing the body text, a
 * time to the second, the fee as a two-decimal amount and a coloured status label chosen by type.
 * The constructor keeps the caller's list by reference, and the Context is used to look up colour
 * resources. A listener set through setClickListener gets the tapped row view and its position.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.TradeListBean;
import brinevik.com.chinaculture.util.DateUtils;

public class TradeListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TradeListBean.TradeListResponse.YtcRecordsBean> trades;
    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TradeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TradeListAdapter(Context context,
                            List<TradeListBean.TradeListResponse.YtcRecordsBean> trades) {
        this.context = context;
        this.trades = trades;
    }

    public TradeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        //infalte our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_wallet_history, parent, false);
        return new TradeViewHolder(view);
    }

    public void bindItem(TradeViewHolder holder, int position) {
        TradeListBean.TradeListResponse.YtcRecordsBean tradeItem = trades.get(position);

        // ctime passes through DateUtils.secondsToMillis and is shown down to the second.
        holder.dateView.setText(DateUtils.formatDate(
                DateUtils.secondsToMillis(tradeItem.getCtime()), "yyyy-MM-dd HH:mm:ss"));
        holder.titleView.setText(tradeItem.getBody());

        // fee is given in cents
        BigDecimal div = new BigDecimal(tradeItem.getTotal_fee()).divide(new BigDecimal(100), 2,
                RoundingMode.UNNECESSARY);
        // Dividing by 100 at scale 2 is exact for whole-number fees, so UNNECESSARY never has to
        // round: 1234 shows as 12.34 and 50 as 0.50. A value that would need rounding at scale 2
        // throws ArithmeticException.
        holder.priceView.setText(div.toString());

        // 1: income, 2: expense, 3: withdrawal
        switch (tradeItem.getType()) {
            // Each case sets both text and colour; any type other than 1, 2 or 3 matches no case
            // and leaves the status view as it was last set on this holder.
            case 1:
                // Colours come from resources through the stored context, so the context must stay
                // valid while rows are bound.
                holder.statusView.setTextColor(context.getResources().getColor(R.color.green2));
                holder.statusView.setText("收入");
                break;
            case 2:
                holder.statusView.setTextColor(context.getResources().getColor(R.color.black_text));
                holder.statusView.setText("支出");
                break;
            case 3:
                holder.statusView.setTextColor(context.getResources().getColor(R.color.red2));
                holder.statusView.setText("提现");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inner so that onClick reads the adapter's current clickListener, including one set after the
     * holder was created.
     */
    public class TradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, statusView, priceView, dateView;

        public TradeViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_title);
            statusView = (TextView) v.findViewById(R.id.tv_status);
            priceView = (TextView) v.findViewById(R.id.tv_price);
            dateView = (TextView) v.findViewById(R.id.tv_date);
            // The whole row is the click target.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Passes the holder's position as it is when tapped.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
