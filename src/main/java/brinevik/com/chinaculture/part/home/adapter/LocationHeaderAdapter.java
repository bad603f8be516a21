/*
 * Supplies one header block for an indexed city list: a label with the current city, a
 * three-column grid of hot cities and a relocate button. The content view holder builds these
 * views and also sets currentCityText. Binding reads the Context captured at creation, so
 * onCreateContentViewHolder must run before binding or before showCurrentCity is called. Hot city
 * names are loaded from resources once and reused on later binds. Taps on a hot city or on
 * relocate are forwarded to the CityClickListener when one is set.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

/**
 * Indexbar Location Header
 */

public class LocationHeaderAdapter extends IndexableHeaderAdapter {

    /**
     * Set when the holder is built and null until then, so calling showCurrentCity before that
     * throws a NullPointerException.
     */
    TextView currentCityText;
    private Context context;
    /**
     * Loaded on the first bind, then cached for as long as the adapter lives.
     */
    private String[] hotCities;

    private CityClickListener cityClickListener;

    public LocationHeaderAdapter(String suspensionTag, String header, List items) {
        super(suspensionTag, header, items);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Captured here because onBindContentViewHolder has no parent to ask, yet it needs a
        // Context for resources and for the layout manager.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_location_city, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {

        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        if (hotCities == null) {
            hotCities = context.getResources().getStringArray(R.array.hot_cities);
        }


        // A new GridLayoutManager and a new HotCityAdapter are made on every bind, so a rebind
        // replaces the previous grid and its click listener.
        viewHolder.hotCityList.setLayoutManager(new GridLayoutManager(context, 3));
        HotCityAdapter adapter = new HotCityAdapter(hotCities);
        viewHolder.hotCityList.setAdapter(adapter);
        //点击热门城市
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same hotCities array that the HotCityAdapter shows, so
                // the name matches the tapped cell.
                String city = hotCities[position];
                if (cityClickListener != null) {
                    cityClickListener.onCitySelected(city);
                }
            }
        });
        //重新定位点击事件
        viewHolder.relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityClickListener != null) {
                    cityClickListener.onRelocate();
                }
            }
        });
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        RecyclerView hotCityList;
        TextView relocateButton;

        public LocationViewHolder(View itemView) {
            super(itemView);
            hotCityList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            relocateButton = (TextView) itemView.findViewById(R.id.tv_relocate);
            currentCityText = (TextView) itemView.findViewById(R.id.tv_current_city);
            // The first label uses the city the application holds when the holder is created;
            // later changes need showCurrentCity.
            currentCityText.setText("当前：" + MyApplication.getCity());
        }
    }

    public void showCurrentCity(String cityName) {
        currentCityText.setText("当前：" + cityName);
    }

    public void setCityClickListener(CityClickListener listener) {
        this.cityClickListener = listener;
    }

    /**
     * 选择城市监听器
     */
    public interface CityClickListener {
        /**
         * Receives the hot city name exactly as it appears in the resource array.
         */
        void onCitySelected(String cityName);

        /**
         * Called when the relocate text is tapped; it carries no data.
         */
        void onRelocate();
    }
}
