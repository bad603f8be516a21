/*
 * Lists the articles the user has commented on, one item_my_comment row per entry, showing the
 * title and a count of that entry's comments. The count is the size of the comment list, wrapped
 * in full-width parentheses and followed by 条, so an entry with 4 comments shows （4）条. Taps are
 * handed back by position to the listener from setItemClickListener, if one is set.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.api.MyCommentListBean;

public class MyCommentAdapter extends RecyclerView.Adapter<MyCommentAdapter.CommentViewHolder> {

    private Context context;
    private List<MyCommentListBean.MyCommentListResponse.DataBean> comments;
    private OnItemClickListener itemClickListener;

    public MyCommentAdapter(Context context, List<MyCommentListBean.MyCommentListResponse.DataBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_comment, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        MyCommentListBean.MyCommentListResponse.DataBean bean = comments.get(position);
        holder.titleView.setText(bean.getTitle());
        // getComment must be non-null; an empty list shows （0）条.
        holder.countView.setText("（" + bean.getComment().size() + "）条");
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;

        TextView countView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder reports getPosition when the tap happens, so the index matches the row's
            // current place after any insertions or removals the adapter was told about.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
