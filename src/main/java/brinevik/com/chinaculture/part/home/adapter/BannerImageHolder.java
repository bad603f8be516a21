/*
 * Supplies ConvenientBanner pages: createView builds one center-cropped ImageView in code, and
 * UpdateView loads the banner's image URL into it with Glide using banner options.
 */
package brinevik.com.chinaculture.part.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import brinevik.com.chinaculture.part.home.api.BannerResponse;
import brinevik.com.chinaculture.util.GlideOptions;

public class BannerImageHolder implements Holder<BannerResponse.Databean> {

    /**
     * Set in createView and reused by UpdateView, so createView must run first for each holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateView(Context context, int position, BannerResponse.Databean data) {
        Glide.with(context).load(data.getImgurl())
                .apply(GlideOptions.bannerOptions()).into(imageView);
    }
}
