/*
 * Shows four rows of item_comment_reply exactly as the layout defines them: nothing is bound and
 * no clicks are handled.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinevik.com.chinaculture.R;

/**
 * Reply rows of the community comment-detail screen. Four fixed rows, no listener.
 */
public class CommentReplyAdapter extends RecyclerView.Adapter {
    private Context context;

    public CommentReplyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
