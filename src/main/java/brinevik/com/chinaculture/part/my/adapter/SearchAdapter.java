/*
 * Shows search history entries as single text rows built from item_search, taking each row's text
 * from the name of the entry at that index. The list passed to the constructor is kept by
 * reference and drives getItemCount. A listener given through setClickListener receives the tapped
 * view and its position; with none set, taps do nothing.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.db.bean.SearchHistoryBean;

public class SearchAdapter extends RecyclerView.Adapter {
    private List<SearchHistoryBean> records;
    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is stored as given, so later changes to it show up once the RecyclerView is
     * notified.
     */
    public SearchAdapter(List<SearchHistoryBean> records) {
        this.records = records;
    }

    public SearchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        //infalte our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    public void bindItem(SearchViewHolder holder, int position) {
        String content = records.get(position).getName();
        // Only names over 15 characters enter the branch, and substring(0, 16) keeps 16 of them,
        // so a 20-character name shows its first 16 and a 16-character one shows whole. A null
        // name throws here.
        if (content.length() > 15) {
            content = content.substring(0, 16);
        }
        holder.textView.setText(content);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        public SearchViewHolder(View v) {
            super(v);
            // The row has one text view, and the whole row takes the click.
            textView = (TextView) v.findViewById(R.id.tv_item);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens on a tap until setClickListener has been called.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
