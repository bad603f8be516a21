/*
 * Binds guide articles into item_home rows: title, author name and school from author_info, upload
 * date as yyyy-MM-dd, a read, reward and like line, and a rounded, center-cropped icon. Row clicks
 * go to an optional listener with the clicked position. The list is the caller's own instance, so
 * updates need a notify call.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.api.GuideListBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;

public class GuideListAdapter extends RecyclerView.Adapter<GuideListAdapter.GuideListViewHolder> {

    private Context context;
    /**
     * Held by reference; the caller adds entries and notifies this adapter.
     */
    private List<GuideListBean.GuideListResponse.DataBean> guides;

    private OnItemClickListener listener;

    public GuideListAdapter(Context context, List<GuideListBean.GuideListResponse.DataBean> guides) {
        this.context = context;
        this.guides = guides;
    }

    @Override
    public GuideListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new GuideListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuideListViewHolder holder, int position) {

        GuideListBean.GuideListResponse.DataBean dataBean = guides.get(position);

        holder.titleView.setText(dataBean.getTitle());
        // author_info is read for both name and school, so every entry needs it.
        holder.editorView.setText(dataBean.getAuthor_info().getName());
        holder.schoolView.setText(dataBean.getAuthor_info().getSchool());
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(dataBean.getUp_time()), "yyyy-MM-dd"));
        // The counts are the sizes of the pageviews, reward and likepoint lists; for example 12, 0
        // and 3 entries show as "阅读12·赞赏0·喜欢3".
        holder.statusView.setText(
                "阅读" + dataBean.getPageviews().size() + "·" +
                        "赞赏" + dataBean.getReward().size() + "·" +
                        "喜欢" + dataBean.getLikepoint().size()
        );
        // The default icon options get a combined transform that center-crops first and then
        // rounds the corners with radius 20 and no margin, so the rounding applies to the cropped,
        // filled image.
        Glide.with(context).load(dataBean.getIcon()).apply(
                GlideOptions.defaultIconOptions().transform(new MultiTransformation(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornersTransformation(20, 0)))
        ).into(holder.photoView);

    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public class GuideListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, editorView, schoolView, dateView, statusView;
        ImageView photoView;

        public GuideListViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            editorView = itemView.findViewById(R.id.tv_editor);
            schoolView = itemView.findViewById(R.id.tv_school);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
            photoView = itemView.findViewById(R.id.iv_photo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the holder's position at click time; clicks are ignored when no listener
                // is set.
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
