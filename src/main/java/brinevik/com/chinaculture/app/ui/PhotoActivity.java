/*
 * Full-screen image viewer that loads the address from the "image_url" intent extra into a
 * zoomable PhotoView with Glide and finishes when the back icon is tapped, with no toolbar. A
 * static instance field is set in onCreate and cleared in onDestroy, so getInstance returns null
 * whenever no such screen is alive.
 */
package brinevik.com.chinaculture.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.base.BaseActivity;

/**
 * 功能说明：查看大图界面
 *
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private PhotoView photoView;
    private static PhotoActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /**
     * Returns null before the first onCreate and after onDestroy, so callers must check the
     * result.
     */
    public static PhotoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void initData() {
        // A missing extra yields a null address, which is passed to Glide unchanged.
        String imageUrl = getIntent().getStringExtra("image_url");

        photoView = findViewById(R.id.photoView);

        // 加载图片
        Glide.with(this).load(imageUrl).apply(GlideOptions.bannerOptions()).into(photoView);

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.sendPageView("查看大图页面");
    }
}
