/*
 * Binds each editor record from a list reply into a row showing the name, a sex label, the school
 * and an avatar that Glide loads with the shared avatar options. Row clicks go to an optional
 * listener with the row position, which indexes the same list the caller passed in. That list is
 * kept by reference, so changes to it must be followed by notify calls.
 */
package brinevik.com.chinaculture.part.edit.adapter;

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
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.edit.api.EditorListBean;

public class EditorListAdapter extends RecyclerView.Adapter<EditorListAdapter.EditorViewHolder>{
    private Context context;
    private List<EditorListBean.EditorListResponse.DataBean> editors;
    private OnItemClickListener onItemClickListener;

    public EditorListAdapter(Context context, List<EditorListBean.EditorListResponse.DataBean> editors) {
        this.context = context;
        this.editors = editors;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public EditorListAdapter.EditorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editor_list, parent, false);
        return new EditorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EditorListAdapter.EditorViewHolder holder, int position) {
        EditorListBean.EditorListResponse.DataBean item = editors.get(position);
        holder.nameView.setText(item.getName());
        // Sex code 1 shows the first label; every other code, including 0, shows the second.
        holder.sexView.setText(item.getSex() == 1 ? "男" : "女");
        holder.schoolView.setText(item.getSchool());
        // Each bind starts a new load into the same ImageView, so Glide replaces whatever a
        // recycled row was showing.
        Glide.with(context).load(item.getAvatar())
                .apply(GlideOptions.avatarOptions(context))
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        // There are no header or footer rows, so positions map one to one onto editors.
        return editors.size();
    }

    public class EditorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView sexView;
        TextView schoolView;
        ImageView avatarView;

        public EditorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            sexView = itemView.findViewById(R.id.tv_sex);
            schoolView = itemView.findViewById(R.id.tv_school);
            avatarView = itemView.findViewById(R.id.iv_avater);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; clicks that arrive before setOnItemClickListener is called
            // are dropped.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
