/*
 * Supplies banner pages to the convenientbanner library. createView builds one center-cropped
 * ImageView, and UpdateUI loads the given string into it with Glide. createView must therefore run
 * on a holder before its UpdateUI.
 */
package brinevik.com.chinaculture.part.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import brinevik.com.chinaculture.util.ImageOptions;

public class BannerImageHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).apply(ImageOptions.bannerOptions()).into(imageView);
    }
}
