/*
 * Lists articles for a certificate request, each row with a checkbox, the article title and a
 * star-level label. Rows pair two lists by index: certList gives the title, selectedList gives the
 * checked state and the level, and the row count comes from certList alone. Taps on the checkbox
 * or on the level label are passed out by position through OnCheckListener and OnRankListener. The
 * adapter never changes either list itself, so the owner must update selectedList and refresh the
 * row for a change to last past the next bind.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.my.api.CertificateListBean;
import brinevik.com.chinaculture.part.my.api.SelectedRankBean;

public class SelectArticleAdapter extends RecyclerView.Adapter {
    private List<CertificateListBean.CertificateListResponse.DataBean> certList;
    /**
     * Parallel to certList: entry i holds the selection and level for article i, so it must be at
     * least as long as certList.
     */
    private List<SelectedRankBean> selectedList;
    private OnCheckListener checkListener;
    private OnRankListener rankListener;
    /**
     * The index is the level: entry 0 is the prompt asking the user to choose a star level, and 1
     * to 10 name one to ten stars. A level outside 0 to 10 throws ArrayIndexOutOfBoundsException
     * in bindItem.
     */
    private String[] rankNames = new String[]{"选择星级", "一星级", "二星级", "三星级", "四星级", "五星级", "六星级", "七星级", "八星级", "九星级",
            "十星级"};

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectArticleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SelectArticleAdapter(List<CertificateListBean.CertificateListResponse.DataBean> certList,
                                List<SelectedRankBean> selectedList) {
        this.certList = certList;
        this.selectedList = selectedList;
    }

    public SelectArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        //infalte our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_select_article, parent, false);
        return new SelectArticleViewHolder(view);
    }

    public void bindItem(SelectArticleViewHolder holder, int position) {
        CertificateListBean.CertificateListResponse.DataBean cert = certList.get(position);
        SelectedRankBean selectItem = selectedList.get(position);

        holder.titleView.setText(cert.getTitle());
        // Set on every bind so a reused holder does not keep another row's check state; a tap that
        // is not written back to selectedList is undone here on the next bind.
        holder.checkBox.setChecked(selectItem.isSelected());
        holder.rankView.setText(rankNames[selectItem.getCert_level()]);
        // Level 0 still shows the prompt, drawn in the lighter grey #999999, while a chosen level
        // uses the darker #333333.
        if (selectItem.getCert_level() == 0) {
            holder.rankView.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.rankView.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return certList.size();
    }

    public class SelectArticleViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        CheckBox checkBox;
        TextView titleView, rankView;

        public SelectArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);

            // Only the checkbox and the level label take clicks; the rest of the row does nothing
            // when tapped.
            checkBox.setOnClickListener(this);
            rankView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatch goes by view id; each listener is optional, and a missing one makes that
            // tap do nothing.
            switch (v.getId()) {
                case R.id.cb:
                    if (checkListener != null) checkListener.onCheck(getPosition());
                    break;
                case R.id.tv_rank:
                    if (rankListener != null) rankListener.onRank(getPosition());
                    break;
            }
        }
    }

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Called with the row position after the checkbox has already toggled its own display.
     */
    public interface OnCheckListener {
        void onCheck(int position);
    }

    public void setRankListener(OnRankListener rankListener) {
        this.rankListener = rankListener;
    }

    /**
     * Called with the row position when its level label is tapped; choosing a level and storing it
     * in selectedList is left to the receiver.
     */
    public interface OnRankListener {
        void onRank(int position);
    }
}
