package brinevik.com.chinaculture.util;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

import brinevik.com.chinaculture.R;

/**
 * Glide Options
 */
public class GlideOptions {

    /**
     * Each method builds a new options object on every call and passes the same drawable to both
     * placeholder and error.
     */
    public static RequestOptions defaultIconOptions() {
        return new RequestOptions()
                .placeholder(R.mipmap.icon_default)
                .error(R.mipmap.icon_default)
                .dontAnimate();
    }

    public static RequestOptions avatarOptions(Context context) {
        return new RequestOptions()
                .placeholder(R.mipmap.default_avater)
                .error(R.mipmap.default_avater)
                .circleCrop()
                .dontAnimate();
    }

    public static RequestOptions bannerOptions() {
        return new RequestOptions()
                .placeholder(R.mipmap.default_banner)
                .error(R.mipmap.default_banner)
                .dontAnimate();
    }
}
