/*
 * Shows one card or coupon handed over by CouponsActivity, without any network request. initData
 * reads the Serializable CouponsBean from the "data" extra and fills in the name, the claim date,
 * a rounded image and the code.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.MultiTransformation;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.part.my.api.MyCouponsBean.MyCouponsResponse.CouponsBean;
import brinevik.com.chinaculture.part.my.api.MyCouponsBean.MyCouponsResponse.CouponsBean.CouponIdInfoBean;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;

public class CouponsDetailActivity extends BaseActivity {

    private ImageView cardImage;

    private TextView nameText;

    private TextView codeText;

    private TextView dateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("卡券详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameText = findViewById(R.id.tv_name);
        cardImage = findViewById(R.id.iv_card);
        dateText = findViewById(R.id.tv_date);
        codeText = findViewById(R.id.tv_code);
        // Precondition: the launching intent carries a CouponsBean under "data", as
        // CouponsActivity.onItemClick supplies, and that bean's coupon_id_info is set.
        CouponsBean data = (CouponsBean) getIntent().getExtras().getSerializable("data");
        CouponIdInfoBean info = data.getCoupon_id_info();
        nameText.setText(info.getName());
        // ctime is in seconds. It is converted to milliseconds before formatting, and only the
        // date part is shown.
        dateText.setText("领取时间："+DateUtils.formatDate(DateUtils.secondsToMillis(info.getCtime()),"yyyy-MM-dd"));
        Glide.with(this)
                .load(info.getImg())
                .apply(GlideOptions.bannerOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(5, 0))))
                .into(cardImage);
        // Shows the per-user coupon id as the code text.
        codeText.setText(data.getUsr_coupon_id());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupons_detail;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }
}
