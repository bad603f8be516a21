/*
 * The grid calls onDisplayImage for each cell and loads it through Glide with the default icon
 * options.
 */
package brinevik.com.chinaculture.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import brinevik.com.chinaculture.util.GlideOptions;

import com.lzy.ninegrid.NineGridView;

/**
 * Loads the pictures of the nine-picture grids with Glide.
 */
public class NineGridImageLoader implements NineGridView.ImageLoader {
    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(GlideOptions.defaultIconOptions()).into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        // Always null: no bitmap is offered from a cache, whatever the URL.
        return null;
    }
}
