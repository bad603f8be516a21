/*
 * Binds article comments into item_article_comment rows, one per entry. Each row shows the avatar
 * loaded by Glide with avatar options, the commenter's name, the comment time formatted as
 * yyyy-MM-dd and the comment text. The adapter keeps the caller's list by reference, so later
 * changes to that list must be followed by a notify call to show.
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

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.home.api.ArticleDetialBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;

public class ArticleCommentAdapter extends RecyclerView.Adapter<ArticleCommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * Not copied; the caller owns this list and its changes show here after notification.
     */
    private List<ArticleDetialBean.ArticleResponse.DataBean.CommentBean> comments;

    public ArticleCommentAdapter(Context context, List<ArticleDetialBean.ArticleResponse.DataBean.CommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        ArticleDetialBean.ArticleResponse.DataBean.CommentBean commentBean = comments.get(position);

        Glide.with(context).load(commentBean.getAvatar()).apply(GlideOptions.avatarOptions(context)).into(holder.avatarView);
        holder.usernameView.setText(commentBean.getName());
        // Comment time arrives in seconds and is converted to milliseconds before formatting as a
        // date only, with no time of day.
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(commentBean.getTime()), "yyyy-MM-dd"));
        holder.contentView.setText(commentBean.getContent());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the four row views once per holder so binding only sets values.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView usernameView, dateView, contentView;
        ImageView avatarView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            usernameView = itemView.findViewById(R.id.tv_username);
            dateView = itemView.findViewById(R.id.tv_date);
            contentView = itemView.findViewById(R.id.tv_content);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
