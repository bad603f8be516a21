/*
 * Lists comments, each with an avatar, a name, a date, the content and a visibility state, and
 * passes row taps to an optional listener. Each holder registers itself as its row's click
 * listener. It reads the adapter's listener field at tap time, so setOnItemClickListener works
 * whether it is called before or after rows exist.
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
import brinevik.com.chinaculture.part.home.api.AllCommentListBean;
import com.bumptech.glide.Glide;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;

/**
 * 评论列表页 adapter
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    private List<AllCommentListBean.AllCommentListResponse.DataBean.CommentBean> data;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public CommentAdapter(Context context, List<AllCommentListBean.AllCommentListResponse.DataBean.CommentBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_detial, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        AllCommentListBean.AllCommentListResponse.DataBean.CommentBean bean = data.get(position);
        // avatarOptions takes the context, unlike the banner and icon options used elsewhere.
        Glide.with(context).load(bean.getAvatar()).apply(ImageOptions.avatarOptions(context)).into(holder.avatarView);
        holder.usernameView.setText(bean.getName());
        holder.dateView.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getTime()), "yyyy-MM-dd"));
        holder.contentView.setText(bean.getContent());
        // Only states -1 (not shown, blue) and 0 (shown, red) are handled. Any other state leaves
        // the label text and color as the layout or the recycled row's last bind left them.
        switch (bean.getState()) {
            case -1:
                holder.stateView.setText("未显示");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.blue2));
                break;
            case 0:
                holder.stateView.setText("已显示");
                holder.stateView.setTextColor(context.getResources().getColor(R.color.red2));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView usernameView;
        private final TextView dateView;
        private final TextView contentView;
        private final TextView stateView;
        private final ImageView avatarView;

        public CommentViewHolder(View view) {
            super(view);
            usernameView = (TextView) view.findViewById(R.id.tv_username);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            stateView = (TextView) view.findViewById(R.id.tv_state);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Checked at each tap, so a listener set later still receives clicks. The position
            // comes from the holder's getPosition.
            if (listener != null)
                listener.onItemClick(view, getPosition());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
