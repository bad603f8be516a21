/*
 * Feeds a grid of chosen image paths plus a trailing add cell, loading images through Glide; the
 * count and the binding both rest on the add cell sitting at images.size(). The single listener
 * gets taps on any cell, the add cell included, but long presses only on real images, and the
 * caller tells cells apart by position. The images list is read live, so the owner edits it and
 * then notifies the adapter.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import brinevik.com.chinaculture.R;

/**
 * Image grid of CommunityPublishActivity: the images, then an add cell at index images.size()
 * while fewer than maxCount are held. A tap reports onImageClick, a long press onImageRemove.
 */
public class PublishImageAdapter extends RecyclerView.Adapter<PublishImageAdapter.ImageViewHolder> {
    private Context context;
    private List<String> images;
    private int maxCount;
    private OnImageRemoveListener listener;

    public PublishImageAdapter(Context context, List<String> images, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
    }

    public void setOnImageRemoveListener(OnImageRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Reached only while images.size() is below maxCount; with maxCount 9 and nine images,
        // getItemCount stops at 9, so positions 0 to 8 are all images.
        if (position == images.size()) {
            holder.imageView.setImageResource(R.mipmap.icon_add_photo);
        } else {
            Glide.with(context).load(images.get(position)).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return images.size() < maxCount ? images.size() + 1 : maxCount;
    }

    public interface OnImageRemoveListener {
        void onImageClick(int position);

        void onImageRemove(int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Taps are not filtered: position images.size() is passed too, which is how the
                // caller recognises a tap on the add cell.
                listener.onImageClick(getPosition());
            }
        }

        /**
         * The add cell cannot be removed.
         */
        @Override
        public boolean onLongClick(View v) {
            if (listener != null && getPosition() < images.size()) {
                listener.onImageRemove(getPosition());
            }
            // The long press is consumed in every case so it is not also handled as a tap.
            return true;
        }
    }
}
