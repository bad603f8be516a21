/*
 * Shows guide categories as icon-and-name items in item_home_guide rows and forwards item clicks
 * to an optional listener. While the list is empty it reports 5 items and binds nothing, so 5
 * placeholder rows from the layout appear until data arrives and the caller notifies.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.api.GudieResponse;
import brinevik.com.chinaculture.util.GlideOptions;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    private Context context;
    private List<GudieResponse.Databean> guides;

    private OnItemClickListener listener;

    public GuideAdapter(Context context, List<GudieResponse.Databean> guides) {
        this.context = context;
        this.guides = guides;
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_guide, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        // Guards the placeholder case; with no guides, positions 0 to 4 have no entry to read.
        if (guides.size() != 0) {
            GudieResponse.Databean guide = guides.get(position);
            holder.nameView.setText(guide.getName());
            Glide.with(context).load(guide.getIcon()).apply(GlideOptions.defaultIconOptions()).into(holder.iconView);
        }
    }

    @Override
    public int getItemCount() {
        // Zero guides gives 5 placeholder rows; 3 guides gives 3 rows.
        return guides.size() == 0 ? 5 : guides.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    class GuideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        TextView nameView;

        public GuideViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_photo);
            nameView = itemView.findViewById(R.id.tv_guide);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set; placeholder rows also report their
            // position, so the listener must allow for an empty list.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
