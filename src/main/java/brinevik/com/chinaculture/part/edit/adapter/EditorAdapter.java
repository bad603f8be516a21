/*
 * Shows a grid of picked picture URLs plus a trailing add tile while the list holds fewer than
 * maxCount pictures. getItemCount and onBindViewHolder apply the same size rules, so the extra
 * position equal to pictures.size() is always the add tile. Clicks and long clicks on any cell,
 * including that tile, go to the optional listeners with the holder's position. The adapter keeps
 * the caller's list by reference, so changes to that list show after a notify call.
 */
package brinevik.com.chinaculture.part.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;

/**
 * 图片编辑适配器
 */
public class EditorAdapter extends RecyclerView.Adapter<EditorAdapter.PhotoViewHolder> {
    private Context context;
    private List<String> pictures;
    /**
     * Upper bound on pictures; once the list reaches this size, the add tile is no longer shown.
     */
    private int maxCount;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
    public EditorAdapter(Context context, List<String> pictures, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        this.pictures = pictures;
    }


    @Override
    public EditorAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EditorAdapter.PhotoViewHolder holder, int position) {
        // These three size cases must match getItemCount. A full list shows only pictures. A
        // partly filled list shows pictures, then the add tile in the last position. An empty list
        // shows just the tile. A list longer than maxCount matches none of them, which agrees with
        // getItemCount returning 0 for it.
        if (pictures.size() == maxCount) {
            String imageUrl = pictures.get(position);
            Glide.with(context)
                    .load(imageUrl)
                    .into(holder.imageView);
        } else if (pictures.size() > 0 && pictures.size() < maxCount) {
            // Example: with maxCount 9 and 3 pictures there are 4 items; positions 0 to 2 load
            // URLs and position 3 is the add tile.
            if (position == pictures.size()) {
                showAddButton(holder);
            } else {
                String imageUrl = pictures.get(position);
                Glide.with(context)
                        .load(imageUrl)
                        .into(holder.imageView);
            }
        } else if (pictures.size() == 0) {
            showAddButton(holder);
        }
    }

    /**
     * Clearing first cancels any Glide load still pending for a recycled holder, so a late picture
     * cannot replace the add icon.
     */
    private void showAddButton(PhotoViewHolder holder) {
        Glide.with(context).clear(holder.imageView);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setImageResource(R.mipmap.icon_add_photo);
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9: an empty list gives 1 item, 5 pictures give 6, 9 pictures give
        // 9 and 10 pictures give 0.
        int itemCount = pictures.size();
        if (itemCount == 0) {
            itemCount = 1;
        } else if (itemCount > 0 && itemCount < maxCount) {
            itemCount += 1;
        } else if (itemCount == maxCount) {
            itemCount = maxCount;
        } else {
            itemCount = 0;
        }
        return itemCount;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For the add tile the position equals pictures.size(), which lets the listener tell
            // it apart from a picture.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press, so a plain click is not also delivered after
            // it.
            return true;
        }
    }
}
