/*
 * Binds home list articles into item_home rows, adding a rank badge to the first three positions.
 * Each row shows a center-cropped icon with corners rounded to radius 10, title, author school and
 * name, read, reward and like counts taken from count fields, and a relative upload time. Clicks
 * go to an optional listener with the position.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.api.HomeListBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeViewHolder> {

    private Context context;
    private List<HomeListBean.HomeListResponse.Databean> items;

    /**
     * One badge per top position; index 0 is first place, up to index 2.
     */
    private int[] rankIcons = new int[]{R.mipmap.icon_rank_1, R.mipmap.icon_rank_2, R.mipmap.icon_rank_3};

    private OnItemClickListener listener;


    public HomeListAdapter(Context context, List<HomeListBean.HomeListResponse.Databean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The badge is shown only for positions 0, 1 and 2, matching the three entries of rankIcons.
        if (position <= 2) {
            holder.rankView.setVisibility(View.VISIBLE);
            holder.rankView.setImageResource(rankIcons[position]);
        } else holder.rankView.setVisibility(View.GONE);

        HomeListBean.HomeListResponse.Databean item = items.get(position);
        HomeListBean.HomeListResponse.Databean.AuthorInfoBean authorInfo = item.getAuthor_info();

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.getIcon());
        GlideOptions.defaultIconOptions();
        // The transform center-crops first and then rounds corners with radius 10 and no margin.
        requestBuilder
                .apply(RequestOptions.bitmapTransform(new MultiTransformation(
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCornersTransformation(10, 0)
                ))
                ).into(holder.photoView);
        holder.titleView.setText(item.getTitle());
        holder.schoolView.setText(authorInfo.getSchool());
        holder.editorView.setText(authorInfo.getName());
        // Uses the count fields directly; a view count of 5, 1 reward and 2 likes shows "阅读5 · 赞赏1
        // · 喜欢2".
        holder.statusView.setText("阅读" + item.getView_count() + " · 赞赏" + item.getReward_count() + " · 喜欢" + item.getLike_count());
        // Upload time is in seconds, converted to milliseconds, and shown relative to now rather
        // than as a fixed date.
        holder.dateView.setText(DateUtils.formatRelative(DateUtils.secondsToMillis(item.getUp_time())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView, editorView, schoolView, dateView, statusView;
        ImageView photoView, rankView;


        public HomeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            editorView = itemView.findViewById(R.id.tv_editor);
            schoolView = itemView.findViewById(R.id.tv_school);
            dateView = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_status);
            photoView = itemView.findViewById(R.id.iv_photo);
            rankView = itemView.findViewById(R.id.iv_rank);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored without a listener; the position passed is the holder's current
            // one.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
