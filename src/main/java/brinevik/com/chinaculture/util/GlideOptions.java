package brinevik.com.chinaculture.util;

import android.content.Context;

import com.bumptech.glide.f.e;

import brinevik.com.chinaculture.R;

/**
 * Glide Options
 */
public class GlideOptions {

    /**
     * Each method builds a new options object on every call and passes the same drawable to both b
     * and a.
     */
    public static e defaultIconOptions() {
        return new e()
                .b(R.mipmap.icon_default)
                .a(R.mipmap.icon_default)
                .i();
    }

    public static e avatarOptions(Context context) {
        return new e()
                .b(R.mipmap.default_avater)
                .a(R.mipmap.default_avater)
                .h()
                .i();
    }

    public static e bannerOptions() {
        return new e()
                .b(R.mipmap.default_banner)
                .a(R.mipmap.default_banner)
                .i();
    }
}
