/*
 * Binds a list of search-result articles into a RecyclerView, one inflated item_home row per list
 * element. onCreateViewHolder inflates the row, and the holder looks up its child views once.
 * onBindViewHolder then fills those views from the element at the given position: it loads the
 * icon through Glide and turns the upload time into relative text. The list is kept by reference,
 * so both getItemCount and binding follow whatever the caller has put in it. A tap on a row goes
 * through its holder to the listener given to setOnItemClickListener, if one is set.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.api.SearchBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    private Context context;
    /**
     * Stored as given rather than copied, so the caller must notify the adapter after changing
     * this list.
     */
    private List<SearchBean.SearchResponse.ArticlesBean> articles;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ArticleAdapter(Context context, List<SearchBean.SearchResponse.ArticlesBean> articles) {
        this.context = context;
        this.articles = articles;
    }



    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        SearchBean.SearchResponse.ArticlesBean bean = articles.get(position);
        // Both the school line and the name line read from this object, so every article must
        // carry author info.
        SearchBean.SearchResponse.ArticlesBean.AuthorInfoBean authorInfo = bean.getAuthor_info();
        // Center-crop runs first, then the corners are rounded with radius 30 and margin 0, so the
        // rounding applies to the already cropped image.
        Glide.with(context).load(bean.getIcon())
                .apply(GlideOptions.defaultIconOptions().transform(new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(30, 0))))
                .into(holder.photoView);
        holder.titleView.setText(bean.getTitle());
        holder.schoolView.setText(authorInfo.getSchool());
        holder.editorView.setText(authorInfo.getName());
        // Each figure is the size of the matching list, not a stored number. For example, 12
        // page-view records, no rewards and 3 likes show as 12, 0 and 3 after their labels. All
        // three lists must be non-null.
        holder.statusView.setText("阅读" + bean.getPageviews().size() + " 赞赏" + bean.getReward().size() + " 喜欢" + bean.getLikepoint().size());
        // up_time is in seconds and is converted to milliseconds before relative formatting.
        holder.dateView.setText(DateUtils.formatRelative(DateUtils.secondsToMillis(bean.getUp_time())));

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView editorView;
        TextView schoolView;
        TextView dateView;
        TextView statusView;

        ImageView rankView;
        ImageView photoView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            editorView = (TextView) itemView.findViewById(R.id.tv_editor);
            schoolView = (TextView) itemView.findViewById(R.id.tv_school);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            rankView = (ImageView) itemView.findViewById(R.id.iv_rank);
            // The holder is its own click listener, so a recycled row keeps the same listener for
            // its whole life.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The reported index is the holder's position at click time, which the caller uses
                // as an index into the articles list.
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
