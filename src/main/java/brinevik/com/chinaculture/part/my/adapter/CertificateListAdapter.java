/*
 * Shows certificate entries, each with an icon, a title, the author, the school, the upload date,
 * a counts line and an apply-status badge. The context is kept for Glide loads and for resolving
 * color resources. The badge text, background and color come from three arrays that are all
 * indexed by the entry's status.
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
import brinevik.com.chinaculture.part.my.api.CertificateListBean;
import com.bumptech.glide.Glide;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;

/**
 * 认证列表页 adapter
 */
public class CertificateListAdapter extends RecyclerView.Adapter<CertificateListAdapter.CertificateViewHolder> {

    /**
     * Text, background and color arrays are all indexed by the same bean status, so their entries
     * must stay in matching order. All three cover statuses 0 to 3. A status past an array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] statusTexts = new String[]{"不可申请", "可申请", "已申请", "已寄出"};
    private int[] statusBackgrounds = new int[]{R.drawable.shape_roudconner_gray_frame, R.drawable.shape_roudconner_maincolor_frame, R.drawable.shape_roundconner_red_frame, R.drawable.shape_roundconner_blue_frame};
    private Context context;
    private List<CertificateListBean.CertificateListResponse.DataBean> data;
    /**
     * Filled in the constructor rather than at declaration because resolving color resources needs
     * the context.
     */
    private int[] statusColors;

    public CertificateListAdapter(Context context, List<CertificateListBean.CertificateListResponse.DataBean> data) {
        this.context = context;
        this.data = data;
        // The order is status 0 to 3: gray, main color, red and blue. This matches the order of
        // the background frames above.
        statusColors = new int[]{context.getResources().getColor(R.color.gray_text), context.getResources().getColor(R.color.mainColor), context.getResources().getColor(R.color.red2), context.getResources().getColor(R.color.blue2)};
    }

    @Override
    public CertificateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applycert, parent, false);
        return new CertificateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CertificateViewHolder holder, int position) {
        CertificateListBean.CertificateListResponse.DataBean bean = data.get(position);
        // Glide ties this load to the adapter's context. Loading into a recycled ImageView
        // replaces any request still pending on it.
        Glide.with(context).load(bean.getIcon()).apply(ImageOptions.defaultIconOptions()).into(holder.photoView);
        holder.titleView.setText(bean.getTitle());
        holder.nameView.setText(bean.getAuthor_name());
        holder.schoolView.setText(bean.getSchool());
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getUp_time()), "yyyy-MM-dd"));
        // Joins three counters into one line. For example, 120 views, 8 likes and 3 rewards give
        // "阅读120·喜欢8·赞赏3".
        holder.statusView.setText("阅读" + bean.getView_count() + "·喜欢" + bean.getLike_count() + "·赞赏" + bean.getReward_count());
        // For example, status 2 gives "已申请" with the red frame and red2 text. Status 0 gives
        // "不可申请" in gray.
        holder.applyStatusView.setText(statusTexts[bean.getStatus()]);
        holder.applyStatusView.setBackgroundResource(statusBackgrounds[bean.getStatus()]);
        holder.applyStatusView.setTextColor(statusColors[bean.getStatus()]);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once, so binding only sets their content.
     */
    public class CertificateViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView statusView;
        ImageView photoView;
        TextView nameView;
        TextView schoolView;
        TextView dateView;
        TextView applyStatusView;

        public CertificateViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            schoolView = (TextView) view.findViewById(R.id.tv_school);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            applyStatusView = (TextView) view.findViewById(R.id.tv_apply_status);
        }
    }
}
