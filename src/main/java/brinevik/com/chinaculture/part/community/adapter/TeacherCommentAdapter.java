/*
 * Shows five teacher-comment rows, and only the final row reveals a "more" card. A tap on that
 * card calls onMoreClick; a tap elsewhere on a row calls onItemClick with the row's position. Both
 * callbacks go through an optional TeacherCommentListener.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinevik.com.chinaculture.R;

public class TeacherCommentAdapter extends RecyclerView.Adapter {
    private final int maxCount = 9;
    private TeacherCommentListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TeacherCommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teacher_comment, parent, false);
        return new TeacherCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TeacherCommentViewHolder) holder, position);
    }

    /**
     * Both branches set the visibility, so a recycled holder that was once the last row hides the
     * card again when it is bound elsewhere.
     */
    public void bindHolder(TeacherCommentViewHolder holder, int position) {
        // Only the last row shows the card; with a count of 5 that is position 4.
        if(position==getItemCount()-1){
            holder.moreCard.setVisibility(View.VISIBLE);
        }else{
            holder.moreCard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // bindHolder reads this count through getItemCount, so changing it moves the card to
        // whatever becomes the last row.
        return 5;
    }

    public void setListener(TeacherCommentListener listener) {
        this.listener = listener;
    }

    public interface TeacherCommentListener {
        void onItemClick(int position);

        void onMoreClick();
    }


    public class TeacherCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView moreCard;

        public TeacherCommentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // moreCard must be found before its listener is set. The row and the card share this
            // holder as listener and are told apart by id in onClick.
            moreCard = itemView.findViewById(R.id.more);
            moreCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on the card is consumed by the card's own listener, so it fires onMoreClick
            // and not onItemClick. onMoreClick takes no position because only one row ever shows
            // the card.
            switch (v.getId()) {
                case R.id.more:
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(getPosition());
                    }
                    break;
            }
        }
    }
}
