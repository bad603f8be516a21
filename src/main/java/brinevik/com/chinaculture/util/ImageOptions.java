/*
 * Each method returns whatever the GlideOptions method of the same name returns, so a change to an
 * option set there applies under both names.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

/**
 * The same option sets as GlideOptions, under the name some screens use.
 */
public class ImageOptions {
    public static RequestOptions defaultIconOptions() {
        return GlideOptions.defaultIconOptions();
    }

    public static RequestOptions avatarOptions(Context context) {
        return GlideOptions.avatarOptions(context);
    }

    public static RequestOptions bannerOptions() {
        return GlideOptions.bannerOptions();
    }
}
