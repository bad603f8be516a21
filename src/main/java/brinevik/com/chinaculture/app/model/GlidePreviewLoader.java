/*
 * The preview library calls this to draw each picture, and to free Glide's memory cache when it
 * asks.
 */
package brinevik.com.chinaculture.app.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;

import brinevik.com.chinaculture.util.GlideOptions;

/**
 * Loads the pictures of the preview screen with Glide.
 */
public class GlidePreviewLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Uses the same request options as banners.
        Glide.with(context).load(path).apply(GlideOptions.bannerOptions()).into(imageView);
    }

    @Override
    public void clearMemory(Context context) {
        // Glide allows clearMemory only on the main thread.
        Glide.get(context).clearMemory();
    }
}
