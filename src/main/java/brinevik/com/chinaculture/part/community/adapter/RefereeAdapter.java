/*
 * Shows five rows of item_referee as the layout defines them, with nothing bound and no click
 * handling.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinevik.com.chinaculture.R;

/**
 * Referee avatars of a contest. Five fixed rows; no context is needed to build it.
 */
public class RefereeAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from parent.getContext() is why the adapter needs no constructor or stored
        // Context.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_referee, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
