/*
 * Shows an array of city names as clickable text rows, one item_hot_cities view per entry, and
 * reports each tap by its position to an optional listener.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

public class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.HotCityViewHolder> {

    /**
     * Read by index during binding, and its length is the item count, so it must not be null.
     */
    private String[] cities;
    private OnItemClickListener listener;

    public HotCityAdapter(String[] cities) {
        this.cities = cities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HotCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_cities, parent, false);
        return new HotCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotCityViewHolder holder, int position) {
        // The position RecyclerView passes in is below getItemCount, which is the array length, so
        // the index stays inside the array.
        holder.cityText.setText(cities[position]);
    }

    @Override
    public int getItemCount() {
        return cities.length;
    }

    public class HotCityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cityText;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            cityText = (TextView) itemView.findViewById(R.id.tv_city);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener a tap does nothing. The listener gets the row position and maps it
            // back into its own copy of the array.
            if (listener != null)
                listener.onItemClick(v,getPosition());
        }
    }
}
