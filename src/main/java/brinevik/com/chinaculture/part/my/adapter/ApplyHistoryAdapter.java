/*
 * Binds a list of certificate application records to RecyclerView rows, one row per entry.
 * onCreateViewHolder inflates the row layout, and the holder finds its text views once.
 * onBindViewHolder then fills those views from the entry at that position. The entry's status
 * selects both a label and a color from two parallel arrays. A status of 0 also replaces the
 * express-number line with a rejection reason.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.my.api.CertApplyAlreadyBean;
import brinevik.com.chinaculture.util.DateUtils;

/**
 * 认证申请记录页 adapter
 */
public class ApplyHistoryAdapter extends RecyclerView.Adapter<ApplyHistoryAdapter.ApplyHistoryViewHolder> {

    /**
     * Kept exactly as passed in and read directly by getItemCount and onBindViewHolder, so it must
     * not be null.
     */
    private List<CertApplyAlreadyBean.CertApplyAlreadyResponse.DataBean> data;

    public ApplyHistoryAdapter(List<CertApplyAlreadyBean.CertApplyAlreadyResponse.DataBean> data) {
        this.data = data;
    }

    @Override
    public ApplyHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it; RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cert_apply_history, parent, false);
        return new ApplyHistoryViewHolder(itemView);
    }

    /**
     * statusColors and statusTexts are both indexed by the entry status, so their order must
     * match. Status 0 is rejected in gray, 1 is applying in #ffb919, and 2 is sent in blue. Any
     * other status throws ArrayIndexOutOfBoundsException.
     */
    private int[] statusColors = new int[]{Color.parseColor("#999999"), Color.parseColor("#ffb919"), Color.parseColor("#4caafc")};
    private String[] statusTexts = new String[]{"已拒绝", "申请中", "已寄出"};

    @Override
    public void onBindViewHolder(ApplyHistoryViewHolder holder, int position) {
        CertApplyAlreadyBean.CertApplyAlreadyResponse.DataBean bean = data.get(position);
        holder.titleView.setText(bean.getFirst_title());
        holder.countView.setText("等" + bean.getArticle_count() + "篇文章");
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getCtime()), "yyyy-MM-dd"));
        // Each entry must carry mail info, because it is dereferenced here and for the address and
        // phone lines below.
        holder.nameView.setText("收货人：" + bean.getMail_info().getName());
        holder.addressView.setText("收货地址：" + bean.getMail_info().getAddress());
        holder.phoneView.setText("手机号：" + bean.getMail_info().getPhone());
        // The express number is written only when it is non-empty; else the line is cleared.
        if (!TextUtils.isEmpty(bean.getExpress_no())) {
            holder.expressNoView.setText("快递单号：" + bean.getExpress_no());
        } else {
            holder.expressNoView.setText("");
        }
        holder.statusView.setText(statusTexts[bean.getStatus()]);
        holder.statusView.setTextColor(statusColors[bean.getStatus()]);
        // This runs after the express line is set, so for a rejected entry the reason overwrites
        // it. A null or empty description shows "拒绝原因：无".
        if (bean.getStatus() == 0) {
            String description = bean.getDescription();
            String reason = (TextUtils.isEmpty(description)) ? "无" : description;
            holder.expressNoView.setText("拒绝原因：" + reason);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ApplyHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView statusView;
        TextView phoneView;
        TextView addressView;
        TextView dateView;
        TextView expressNoView;
        TextView nameView;
        TextView countView;

        public ApplyHistoryViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            expressNoView = (TextView) view.findViewById(R.id.tv_no);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            countView = (TextView) view.findViewById(R.id.tv_count);
        }
    }
}
