/*
 * Lists ingot (元宝) records. Each row shows a body text, the count with the unit, the full date and
 * time, and an income or expense label. The record's type selects that label and its color from
 * two parallel arrays. The list is read directly by getItemCount and onBindViewHolder.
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
import brinevik.com.chinaculture.part.my.api.DiamondHistoryBean;
import brinevik.com.chinaculture.util.DateUtils;

/**
 * 我的元宝 adapter
 */
public class DiamondHistoryAdapter extends RecyclerView.Adapter<DiamondHistoryAdapter.DiamondHistoryViewHolder> {

    private List<DiamondHistoryBean.DiamondHistoryResponse.DiamondRecordsBean> data;

    public DiamondHistoryAdapter(List<DiamondHistoryBean.DiamondHistoryResponse.DiamondRecordsBean> data) {
        this.data = data;
    }

    @Override
    public DiamondHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ie_details, parent, false);
        return new DiamondHistoryViewHolder(itemView);
    }

    /**
     * Indexed by the record type. Type 0 is a blank label in dark gray, 1 is income in green and 2
     * is expense in red. Any other type throws ArrayIndexOutOfBoundsException.
     */
    private String[] typeTexts = new String[]{"", "收入", "支出"};
    private int[] typeColors = new int[]{Color.parseColor("#333333"), Color.parseColor("#2E8E64"), Color.parseColor("#D8090D")};

    @Override
    public void onBindViewHolder(DiamondHistoryViewHolder holder, int position) {
        DiamondHistoryBean.DiamondHistoryResponse.DiamondRecordsBean bean = data.get(position);
        holder.titleView.setText(bean.getBody());
        // The count is shown as given with the unit appended, so 30 gives "30元宝". No sign is added
        // here.
        holder.priceView.setText(bean.getCount() + "元宝");
        // Unlike the other lists, this one formats down to seconds, using formatDateWithPattern.
        holder.dateView.setText(DateUtils.formatDateWithPattern(DateUtils.secondsToMillis(bean.getCtime()), "yyyy-MM-dd HH:mm:ss"));
        holder.statusView.setText(typeTexts[bean.getType()]);
        holder.statusView.setTextColor(typeColors[bean.getType()]);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class DiamondHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView statusView;
        TextView priceView;

        public DiamondHistoryViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            priceView = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
