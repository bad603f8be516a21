/*
 * Shows a fixed list of comment rows, each with its own nested vertical list of responses supplied
 * by a ResponseAdapter. RecyclerView asks the adapter to inflate and bind rows. Each row sends its
 * clicks back through an optional CommentListener with the row's position: a tap on the appreciate
 * area goes to one callback, and a tap anywhere else on the row goes to the other.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brinevik.com.chinaculture.R;

public class CommentAdapter extends RecyclerView.Adapter {
    private CommentListener listener;
    /**
     * Context used to build the nested list's layout manager and ResponseAdapter, both of which
     * are created again on every bind.
     */
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates against the parent with attachToRoot false, so the root gets layout params from the
     * parent while RecyclerView attaches the view itself.
     */
    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_community_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentViewHolder) holder, position);
    }

    /**
     * A recycled holder gets a fresh layout manager and a fresh ResponseAdapter on each bind,
     * replacing those from its previous row. The layout manager must be set for the nested
     * RecyclerView to lay out its responses.
     */
    public void bindHolder(CommentViewHolder holder, int position) {
        holder.responseList.setLayoutManager(new LinearLayoutManager(context));
        holder.responseList.setAdapter(new ResponseAdapter(context));
    }

    @Override
    public int getItemCount() {
        // Fixed count, so positions run from 0 to 3.
        return 4;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {
        void onAppreciateClick(int position);

        void onItemClick(int position);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView appreciateText, contentText, dateText, nameText;
        ImageView avatar;
        RecyclerView responseList;
        LinearLayout appreciateLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            appreciateText = itemView.findViewById(R.id.tv_appreciate);
            contentText = itemView.findViewById(R.id.tv_content);
            dateText = itemView.findViewById(R.id.tv_date);
            nameText = itemView.findViewById(R.id.tv_name);
            avatar = itemView.findViewById(R.id.iv_avatar);
            appreciateLayout = itemView.findViewById(R.id.ll_appreciate);
            responseList = itemView.findViewById(R.id.recycler_response);
            appreciateLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The appreciate layout's id selects onAppreciateClick, and every other id, in
            // practice the row root, falls through to onItemClick. With no listener set, a tap
            // does nothing.
            switch (v.getId()) {
                case R.id.ll_appreciate:// 点赞
                    if (listener != null) {
                        listener.onAppreciateClick(getPosition());
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(getPosition());
                    }
            }
        }
    }
}
