/*
 * Binds manuscript entries into item_manuscripts rows in one of two modes, chosen once by the
 * showReward constructor flag. With the flag set, a status line counts page views, rewards or
 * comments, and likes, and the icon field supplies the cover. Without it, the status line is
 * hidden, and the first entry of img_url, or a default banner, becomes the cover. Both modes then
 * set the title and a relative date from the time field. Taps go back by position to the listener
 * set through setItemClickListener.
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
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ManuscriptsAdapter extends RecyclerView.Adapter<ManuscriptsAdapter.ManuscriptViewHolder> {
    private List<ManuscriptsListBean.ManuscriptsListResponse.DataBean> beans;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Fixed at construction and has no setter, so a status view hidden by one binding never has to
     * be made visible again.
     */
    private boolean showReward;

    public ManuscriptsAdapter(Context context, List<ManuscriptsListBean.ManuscriptsListResponse.DataBean> items, boolean showReward) {
        beans = items;
        this.context = context;
        this.showReward = showReward;
    }

    @Override
    public ManuscriptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manuscripts, parent, false);
        return new ManuscriptViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ManuscriptViewHolder holder, int position) {
        ManuscriptsListBean.ManuscriptsListResponse.DataBean bean = beans.get(position);
        if (showReward) {
            // A non-null reward list makes the reward count the middle figure. Otherwise the
            // comment count is shown, which needs getComment to be non-null; getPageviews and
            // getLikepoint must be non-null in both branches. For example, 12 views, null rewards,
            // 3 comments and 5 likes show 阅读12 · 评论3 · 喜欢5.
            if (bean.getReward() != null) {
                holder.statusView.setText("阅读" + bean.getPageviews().size() + " · 赞赏" + bean.getReward().size() + " · 喜欢" + bean.getLikepoint().size());
            } else {
                holder.statusView.setText("阅读" + bean.getPageviews().size() + " · 评论" + bean.getComment().size() + " · 喜欢" + bean.getLikepoint().size());
            }
            // CenterCrop runs before rounding, so the corners (radius 15, zero margin) are cut on
            // the already-cropped image that fills the view.
            Glide.with(context)
                    .load(bean.getIcon())
                    .apply(ImageOptions.bannerOptions()
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(15, 0)))
                    )
                    .into(holder.photoView);
        } else {
            holder.statusView.setVisibility(View.GONE);
            // Both a null and an empty image list fall back to the bundled default banner instead
            // of calling get(0).
            if (bean.getImg_url() == null || bean.getImg_url().size() == 0) {
                holder.photoView.setImageResource(R.mipmap.default_banner);
            } else {
                Glide.with(context)
                        .load(bean.getImg_url().get(0))
                        .apply(ImageOptions.defaultIconOptions()
                                .transform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(15, 0)))
                        )
                        .into(holder.photoView);
            }
        }
        holder.dateView.setText(DateUtils.formatRelative(DateUtils.secondsToMillis(bean.getTime())));
        holder.titleView.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ManuscriptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView dateView;
        ImageView photoView;
        TextView statusView;

        public ManuscriptViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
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
