/*
 * Drives a grid that shows either one video or photo paths followed by an add cell, loading
 * thumbnails through Glide. getItemCount and onBindViewHolder must agree on that layout: the video
 * case wins over photos, and the add cell sits at index photos.size(). Taps and long presses are
 * forwarded with the cell position to optional listeners, which work out from that position
 * whether the add cell, a photo or the video was touched. The lists are read live, so callers
 * change them and then notify the adapter.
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
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;

/**
 * Works grid of UploadWorksActivity. While a video is held it is the only cell (position 0);
 * otherwise the photos come first and an add cell follows at index photos.size() until maxCount
 * photos are held. Both lists are kept by reference.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private Context context;
    private List<String> photos;
    private List<String> videos;
    private int maxCount;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public PhotoAdapter(Context context, List<String> photos, List<String> videos, int maxCount) {
        this.context = context;
        this.photos = photos;
        this.videos = videos;
        this.maxCount = maxCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Any non-empty video list makes the single counted cell show the play icon and the first
        // video; further videos are never shown.
        if (videos.size() != 0) {
            holder.playIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(videos.get(0)).into(holder.imageView);
        } else if (position == photos.size()) {
            holder.playIcon.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.mipmap.icon_add_photo);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            Glide.with(context).load(photos.get(position)).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        if (videos.size() != 0) {
            return 1;
        }
        // With maxCount 9, three photos give 4 cells (0 to 2 photos, 3 the add cell); nine photos
        // give 9 cells and no add cell; more than nine would still show only nine.
        return photos.size() < maxCount ? photos.size() + 1 : maxCount;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        ImageView playIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
            playIcon = itemView.findViewById(R.id.iv_play);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getPosition());
            }
            // Returning true consumes the long press so no ordinary click follows it, even when no
            // listener is set.
            return true;
        }
    }
}
