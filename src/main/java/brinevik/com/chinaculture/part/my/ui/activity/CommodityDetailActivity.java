/*
 * Shows one goods item and lets the user buy it. onCreate starts loadGoodsDetail, which fetches
 * the item by the goods number passed in the intent. On result 1, showGoods fills the banner,
 * name, price and HTML detail and records goodsType and goodsNo; every failure opens a dialog
 * offering retry or exit. The buy button then reads those two fields: type 1 opens
 * TakeInfoActivity with the goods number, and any other type creates the order at once through
 * exchangeGoods and moves on to the order page.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.tencent.smtt.sdk.WebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.ArticleWebViewClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.home.model.impl.ArticleActions;
import brinevik.com.chinaculture.part.my.adapter.BannerImageHolder;
import brinevik.com.chinaculture.part.my.api.CreateIntegralOrderBean;
import brinevik.com.chinaculture.part.my.api.GoodsDetailBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.presenter.IntegralOrderHelper;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {

    private ConvenientBanner banner;
    private TextView nameView;
    private TextView priceView;
    private TextView secondPriceView;
    private ImageView priceIcon;
    private ImageView secondPriceIcon;
    private WebView webView;
    private Button buyButton;

    /**
     * Set by showGoods; onClick sends type 1 to TakeInfoActivity and every other value to
     * exchangeGoods. It stays 0 until details load.
     */
    private int goodsType;
    /**
     * Goods number from the loaded response, used by both purchase paths. loadGoodsDetail reads
     * the intent into a local of the same name, so this field is set only once showGoods runs.
     */
    private String goodsNo;
    private final String TAG = "CommodityDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadGoodsDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("商品详情页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commodity_detail;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("商品详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        banner = (ConvenientBanner) findViewById(R.id.banner);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceView = (TextView) findViewById(R.id.tv_price1);
        secondPriceView = (TextView) findViewById(R.id.tv_price2);
        priceIcon = (ImageView) findViewById(R.id.iv_price1);
        secondPriceIcon = (ImageView) findViewById(R.id.iv_price2);
        webView = (WebView) findViewById(R.id.web_view);
        buyButton = (Button) findViewById(R.id.bt_buy);
        // JavaScript is enabled for the HTML detail that showGoods loads into this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // This activity handles the buy click unless showGoods later replaces the listener for an
        // out-of-stock item.
        buyButton.setOnClickListener(this);
        webView.setWebViewClient(new ArticleWebViewClient(this, webView));
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * 加载商品详情
     */
    private void loadGoodsDetail() {
        // Shown on every call, including retries from the error dialog; both callbacks dismiss it.
        LoadingDialogManager.showLoading(this);
        String goodsNo = getIntent().getStringExtra("igr_goods_no");
        Map paramMap = new GoodsDetailBean(goodsNo).getMap();
        Log.i(TAG, "getData: " + JsonUtil.toJson(paramMap));
        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.goodsDetail(paramMap).enqueue(new Callback<GoodsDetailBean.GoodsDetailResponse>() {
            @Override
            public void onResponse(Call<GoodsDetailBean.GoodsDetailResponse> call, Response<GoodsDetailBean.GoodsDetailResponse> response) {
                LoadingDialogManager.dismissLoading();
                GoodsDetailBean.GoodsDetailResponse data = response.body();
                if(data != null){
                    // Result 1 carries the item in getIgr_good(); any other result shows the
                    // server's message in the retry dialog.
                    if(data.getResult() == 1){
                        showGoods(data.getIgr_good());
                    } else {
                        Log.i(TAG, "onResponse: " + data.getMsg());
                        showErrorDialog(data.getMsg());
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    showErrorDialog("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<GoodsDetailBean.GoodsDetailResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                showErrorDialog("网络连接失败");
            }
        });
    }

    /**
     * 用商品生成UI并显示
     */
    private void showGoods(GoodsDetailBean.GoodsDetailResponse.IgrGoodBean good) {
        goodsType = good.getGoods_type();
        goodsNo = good.getIgr_goods_no();
        nameView.setText(good.getName());
        // Pay type 1 shows only the jf price with the point icon, and 2 shows only the yb price
        // with the ingots icon. Type 3 shows both, for example jf 100 and yb 5 appear as "100  +"
        // and "5", with the second price and icon made visible. Other values leave the price views
        // as laid out.
        switch(good.getPay_type()) {
            case 1:
                priceIcon.setImageResource(R.mipmap.icon_point_small);
                priceView.setText(good.getJf_price() + "");
                break;
            case 2:
                priceIcon.setImageResource(R.mipmap.icon_ingots_small);
                priceView.setText(good.getYb_price() + "");
                break;
            case 3:
                secondPriceView.setVisibility(View.VISIBLE);
                secondPriceIcon.setVisibility(View.VISIBLE);
                priceView.setText(good.getJf_price() + "" + "  +");
                secondPriceView.setText(good.getYb_price() + "");
                break;

        }
        // An item with quantity 0 or less gets a listener that only shows an out-of-stock toast.
        // It replaces this activity as the handler, so onClick never starts a purchase for that
        // item.
        if(good.getQuantity() <= 0) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageUtils.showToast(getActivity(), "该商品暂时缺货。");
                }
            });
        }
        // Banner pages come from the image list, each drawn by a BannerImageHolder, and advance on
        // their own every 5000 ms.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }

        }, good.getImgs()).startTurning(5000L);
        // The detail HTML passes through ArticleActions.fitImages and is loaded as UTF-8 text/html
        // with no base URL.
        webView.loadDataWithBaseURL(null, new ArticleActions().fitImages(good.getDetail()), "text/html", "utf-8", null);
    }

    /**
     * 展示错误弹窗
     */
    private void showErrorDialog(String msg) {
        // Retry runs the whole detail request again; exit closes the activity, because the page
        // has nothing to show without the item.
        new NoticeDialog(this)
                .setMessage(msg)
                .setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadGoodsDetail();
                    }
                })
                .setNegativeButton("退出", new NoticeDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bt_buy:
                // Before showGoods has run, goodsType is still 0, so a click here takes the
                // exchangeGoods branch.
                if(goodsType == 1) {
                    Intent intent = new Intent(this, TakeInfoActivity.class);
                    intent.putExtra("igr_goods_no", goodsNo);
                    startActivity(intent);
                } else {
                    exchangeGoods();
                }
                break;
        }
    }

    /**
     * 不填写收货信息，直接创建兑换订单
     */
    private void exchangeGoods() {
        LoadingDialogManager.showLoading(this);
        // Only goodsNo carries a value here; the other three fields are sent as empty strings.
        new IntegralOrderHelper().submitIntegralOrder("", "", "", goodsNo, new Callback<CreateIntegralOrderBean.CreateIntegralOrderResponse>() {
            @Override
            public void onResponse(Call<CreateIntegralOrderBean.CreateIntegralOrderResponse> call, Response<CreateIntegralOrderBean.CreateIntegralOrderResponse> response) {
                LoadingDialogManager.dismissLoading();
                CreateIntegralOrderBean.CreateIntegralOrderResponse data = response.body();
                if(data != null){//数据成功返回
                    if(data.getResult() == 1){//操作成功
                        String orderNo = data.getIgr_order_no();
                        Intent intent = new Intent(getActivity(), ConvertDealDetailActivity.class);
                        intent.putExtra("igr_order_no", orderNo);
                        // On result 1 the new order number goes to ConvertDealDetailActivity and
                        // this page is finished, so Back does not return to the item.
                        startActivity(intent);
                        finish();
                    } else { //数据出错
                        Log.i(TAG, "onResponse: "+data.getMsg());
                        // Every failure only shows a toast and leaves the page open, so the user
                        // can press buy again.
                        MessageUtils.showToast(getActivity(), "兑换失败：" + data.getMsg());
                    }
                } else {//数据返回为空
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "兑换失败");
                }
            }

            @Override
            public void onFailure(Call<CreateIntegralOrderBean.CreateIntegralOrderResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "兑换失败：请检查网络连接");
            }
        });
    }
}
