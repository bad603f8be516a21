/*
 * Lists the user's collected articles in item_home rows. Each binding writes the read, reward and
 * like counts, the author's name and school, the title, an upload date and a rounded cover. Rows
 * respond to both tap and long press. Each event is forwarded by position to its own listener,
 * which the two setters store and which is read only when the event happens. The adapter keeps the
 * caller's list without copying it, so later changes to it need an adapter notification to appear.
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
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;
import brinevik.com.chinaculture.part.my.api.MyCollectionListBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.CollectionViewHolder> {

    private Context context;
    private List<MyCollectionListBean.MyCollectionListResponse.DataBean> collections;
    private OnItemClickListener itemClickListener;
    /**
     * Separate from itemClickListener. Either may be null on its own, and each handler checks its
     * own listener.
     */
    private OnItemLongClickListener itemLongClickListener;

    public MyCollectionAdapter(Context context, List<MyCollectionListBean.MyCollectionListResponse.DataBean> collections) {
        this.context = context;
        this.collections = collections;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new CollectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        MyCollectionListBean.MyCollectionListResponse.DataBean bean = collections.get(position);
        // getPageviews, getReward and getLikepoint must all be non-null here. Unlike
        // ManuscriptsAdapter, there is no fallback when rewards are missing.
        holder.statusView.setText("阅读" + bean.getPageviews().size() + " · 赞赏" + bean.getReward().size() + " · 喜欢" + bean.getLikepoint().size());
        // getAuthor_info must also be non-null, since name and school are read from it without a
        // check.
        MyCollectionListBean.MyCollectionListResponse.DataBean.AuthorInfoBean authorInfo = bean.getAuthor_info();
        holder.editorView.setText(authorInfo.getName());
        holder.schoolView.setText(authorInfo.getSchool());
        holder.titleView.setText(bean.getTitle());
        // The pattern yyyy-M-d uses single pattern letters for month and day, so values below ten
        // appear without a leading zero.
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getUp_time()), "yyyy-M-d"));
        // The cover uses the banner image options, is center-cropped first and is then given
        // corners of radius 15 with zero margin.
        Glide.with(context)
                .load(bean.getIcon())
                .apply(ImageOptions.bannerOptions()
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(15, 0)))
                )
                .into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView;
        TextView editorView;
        TextView schoolView;
        TextView dateView;
        TextView statusView;
        ImageView coverView;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            editorView = (TextView) itemView.findViewById(R.id.tv_editor);
            schoolView = (TextView) itemView.findViewById(R.id.tv_school);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            coverView = (ImageView) itemView.findViewById(R.id.iv_photo);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press even when no listener is set, so the
            // framework does not also deliver a tap for the same touch.
            return true;
        }
    }
}
