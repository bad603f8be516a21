/*
 * Renders an indexed city list with the indexablerv library. The library calls the title methods
 * for each index group header and the content methods for each CityEntity. Group headers show the
 * index string, and each city row shows the entity's index field, which also serves as the
 * displayed name.
 */
package brinevik.com.chinaculture.part.home.api;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.yokeyword.indexablerv.IndexableAdapter;

import brinevik.com.chinaculture.R;

public class CityAdapter extends IndexableAdapter<CityEntity>{

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_title, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on onCreateTitleViewHolder producing an IndexVH for every title row.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
        // The cast relies on onCreateContentViewHolder producing a ContentVH for every content
        // row.
        ContentVH vh = (ContentVH) holder;
        // The displayed text is the value getFieldIndexBy returns, the same value the library uses
        // to sort and group entries.
        vh.tvCity.setText(entity.getFieldIndexBy());
    }


    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvCity;
        public ContentVH(View itemView) {
            super(itemView);
            tvCity = (TextView) itemView.findViewById(R.id.tv_city);

        }
    }
}
