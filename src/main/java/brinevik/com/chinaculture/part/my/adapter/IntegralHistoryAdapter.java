/*
 * Shows a points history list. Each record supplies a body, a points amount followed by 积分, a
 * formatted timestamp and a status label. The record's type indexes both labels and colors, so the
 * two arrays must stay the same length and in step. No tap handling is wired here; the holder only
 * caches its four text views.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.my.api.IntegralHistoryBean;
import brinevik.com.chinaculture.util.DateUtils;

public class IntegralHistoryAdapter extends RecyclerView.Adapter<IntegralHistoryAdapter.RecordViewHolder> {

    /**
     * Index 0 is an empty label in #333333, 1 is 收入 in #2E8E64 and 2 is 支出 in #D8090D. A type
     * outside 0 to 2 throws ArrayIndexOutOfBoundsException during binding.
     */
    private String[] labels = new String[]{ "", "收入", "支出"};
    private int[] colors = new int[]{
            Color.parseColor("#333333"), Color.parseColor("#2E8E64"), Color.parseColor("#D8090D")
    };

    private List<IntegralHistoryBean.IntegralHistoryResponse.IgrRecordsBean> records;

    public IntegralHistoryAdapter(List<IntegralHistoryBean.IntegralHistoryResponse.IgrRecordsBean> records) {
        this.records = records;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context means this adapter needs no Context of its own,
        // unlike the adapters that take one in their constructor.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ie_details, parent, false);
        return new RecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        IntegralHistoryBean.IntegralHistoryResponse.IgrRecordsBean bean = records.get(position);
        holder.titleView.setText(bean.getBody());
        holder.priceView.setText(bean.getCount()+"积分");
        holder.dateView.setText(DateUtils.formatDateWithPattern(DateUtils.secondsToMillis(bean.getCtime()), "yyyy-MM-dd HH:mm:ss"));
        holder.statusView.setText(labels[bean.getType()]);
        holder.statusView.setTextColor(colors[bean.getType()]);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        TextView statusView;
        TextView priceView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
