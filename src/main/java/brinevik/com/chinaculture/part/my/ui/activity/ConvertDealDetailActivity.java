/*
 * Loads one order's details by the igr_order_no intent extra, shows them, and runs a confirmed
 * payment flow for it. The pay button opens a confirmation dialog. Confirming runs, in order,
 * requestIntegralBalance, then requestDiamondBalance, then the BalancePresenter sufficiency check,
 * and then payOrder, each step starting only after the previous one succeeds. Each network step
 * offers a retry dialog that re-runs only that step. The order field is set only by a successful
 * detail response, and the balance and pay steps read it. A successful payment, or confirming the
 * dialogs for results 50000 and -100, posts IntHolder(61) and finishes. That event hides the pay
 * button here and lets the list screen mark the order paid.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.MultiTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.ImageOptions;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.api.DiamondBalanceBean;
import brinevik.com.chinaculture.part.my.api.IntegralBalanceBean;
import brinevik.com.chinaculture.part.my.api.IntegralOrderDetailBean;
import brinevik.com.chinaculture.part.my.api.IntegralPayBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.presenter.BalancePresenter;

public class ConvertDealDetailActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "ConvertDealDetail";

    /**
     * This stays null until loadOrderDetail gets result 1. hasEnoughBalance, payOrder and
     * bindOrderDetail all read it.
     */
    private IntegralOrderDetailBean.IntegralOrderDetailResponse.IgrOrderBean order;
    private LinearLayout takeInfoLayout;
    private ImageView photoView;
    private TextView countView;
    private TextView priceView;
    private TextView commodityView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView expressNumView;
    private TextView orderNumView;
    private TextView dateView;
    private Button payButton;
    /**
     * This and integralBalance start at 0 and are filled by their balance requests during each
     * payment attempt. Only hasEnoughBalance reads them.
     */
    private int diamondBalance;
    private int integralBalance;

    /**
     * A single helper that fetches both balances, checks sufficiency and sends the pay request for
     * this screen.
     */
    private BalancePresenter payHelper = new BalancePresenter();

    /**
     * 初始化逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the detail load and lasts until onDestroy, so a 61 event
        // posted while this screen is open hides its pay button.
        EventBus.getDefault().register(this);
        // The callback binds into views that are assigned in initData. Those views must therefore
        // exist by the time the response arrives.
        loadOrderDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("订单详情页面");
    }

    @Override
    public void initData() {
        showTitleWithNavigation("订单详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView = (ImageView) findViewById(R.id.iv_photo);
        countView = (TextView) findViewById(R.id.tv_count);
        priceView = (TextView) findViewById(R.id.tv_price);
        commodityView = (TextView) findViewById(R.id.tv_commodity);
        expressNumView = (TextView) findViewById(R.id.tv_express_num);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        takeInfoLayout = (LinearLayout) findViewById(R.id.ll_take_info);
        addressView = (TextView) findViewById(R.id.tv_address);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        dateView = (TextView) findViewById(R.id.tv_date);
        payButton = (Button) findViewById(R.id.bt_pay);
        payButton.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_convert_deal_detail;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public boolean hasEnoughBalance() {
        // The check receives the pay type, both balances and both prices, with this activity as
        // its context. When it returns false, the payment chain stops here and payOrder is not
        // called.
        return payHelper.checkBalanceSufficient(this, order.getPay_type(), integralBalance, diamondBalance, order.getJf_price(), order.getYb_price());
    }

    public void loadOrderDetail() {
        LoadingDialogManager.showLoading(this);
        // This is the extra that ConvertDealActivity puts when an order row is tapped.
        String igr_order_no = getIntent().getStringExtra("igr_order_no");
        Map<String, Object> map = new IntegralOrderDetailBean(igr_order_no).getMap();
        Log.i(tag, "getData: " + JsonUtil.toJson(map));
        ApiClient.getRetrofit().create(MyService.class)
                .integralOrderDetail(map)
                .enqueue(new Callback<IntegralOrderDetailBean.IntegralOrderDetailResponse>() {
                    @Override
                    public void onResponse(Call<IntegralOrderDetailBean.IntegralOrderDetailResponse> call, Response<IntegralOrderDetailBean.IntegralOrderDetailResponse> response) {
                        IntegralOrderDetailBean.IntegralOrderDetailResponse integralOrderDetailResponse = response.body();
                        // The loading dialog shown at the start of this method is closed on every
                        // response before the body is checked.
                        LoadingDialogManager.dismissLoading();
                        if (integralOrderDetailResponse != null) {
                            // Only result 1 binds the order. Any other result, or an empty body,
                            // shows a dialog whose retry reloads the whole detail and whose exit
                            // closes the screen.
                            if (integralOrderDetailResponse.getResult() == 1) {
                                order = integralOrderDetailResponse.getIgr_order();
                                bindOrderDetail();
                            } else {
                                Log.i(tag, "onResponse: " + integralOrderDetailResponse.getMsg());
                                showErrorDialog(integralOrderDetailResponse.getMsg());
                            }
                        } else {
                            Log.i(tag, "onResponse: 返回数据为空");
                            showErrorDialog("返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<IntegralOrderDetailBean.IntegralOrderDetailResponse> call, Throwable t) {
                        LoadingDialogManager.dismissLoading();
                        Log.e(tag, "onFailure: ", t);
                        showErrorDialog("网络连接失败");
                    }
                });
    }


    public void bindOrderDetail() {
        commodityView.setText(order.getName());

        // The image is center-cropped and then given rounded corners of radius 15 with margin 0,
        // applied on top of the shared banner options.
        Glide.with(this).load(order.getMain_img()).apply(ImageOptions.bannerOptions()
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(15, 0))))
                .into(photoView);

        // The recipient block is hidden only when name, phone and address are all empty. If any
        // one is present, all three lines are filled with their labels.
        if (TextUtils.isEmpty(order.getRe_name()) && TextUtils.isEmpty(order.getRe_phone()) && TextUtils.isEmpty(order.getRe_address())) {
            takeInfoLayout.setVisibility(View.GONE);
        } else {
            nameView.setText("姓名：" + order.getRe_name());
            phoneView.setText("手机：" + order.getRe_phone());
            addressView.setText("邮寄地址：" + order.getRe_address());
        }
        orderNumView.setText("订单编号：" + order.getIgr_order_no());
        dateView.setText("下单时间：" + DateUtils.formatDate(DateUtils.secondsToMillis(order.getCtime()), "yyyy-MM-dd HH:mm:ss"));
        // With no express number, the view keeps whatever the layout set.
        if (!TextUtils.isEmpty(order.getExpress_no())) {
            expressNumView.setText("快递单号：" + order.getExpress_no());
        }
        // Pay type selects the price text. Type 1 shows the jf price, type 2 shows the yb price,
        // and type 3 shows both on two lines. For example, jf 200 and yb 5 give "200积分" and "5元宝"
        // on separate lines. Any other type leaves the text unchanged.
        switch (order.getPay_type()) {
            case 1:
                priceView.setText(order.getJf_price() + "积分");
                break;
            case 2:
                priceView.setText(order.getYb_price() + "元宝");
                break;
            case 3:
                priceView.setText(order.getJf_price() + "积分" + '\n' + order.getYb_price() + "元宝");
                break;
        }
        // For example, a count of 2 shows as "×2".
        countView.setText("×" + order.getCount());
        // Pay status 1 hides the pay button and 2 shows it. Other values keep the button's current
        // visibility.
        switch (order.getPay_status()) {
            case 1:
                payButton.setVisibility(View.GONE);
                break;
            case 2:
                payButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showErrorDialog(String error) {
        // Retry re-runs loadOrderDetail, which shows the loading dialog again. Exit finishes the
        // activity.
        new NoticeDialog(this)
                .setMessage(error)
                .setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadOrderDetail();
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

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pay:
                // No network call is made until the user confirms. Cancel passes a null listener
                // and just closes the dialog.
                new NoticeDialog(this)
                        .setMessage("确定要支付这笔订单？")
                        .setPositiveButton("支付", new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                // The chain starts with the integral balance. Its success path
                                // calls requestDiamondBalance, and that step decides whether to
                                // pay.
                                requestIntegralBalance();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }

    public void payOrder() {
        // The payment is identified only by the order number. Balances are not re-fetched when
        // this method is retried.
        payHelper.payIntegral(order.getIgr_order_no(), new Callback<IntegralPayBean.IntegralPayResponse>() {
            @Override
            public void onResponse(Call<IntegralPayBean.IntegralPayResponse> call, Response<IntegralPayBean.IntegralPayResponse> response) {
                LoadingDialogManager.dismissLoading();
                IntegralPayBean.IntegralPayResponse integralPayResponse = response.body();
                if (integralPayResponse != null) {
                    // Result 1 logs an analytics event, shows a toast, posts IntHolder(61) for
                    // this screen and the list screen, then finishes.
                    if (integralPayResponse.getResult() == 1) {
                        Analytics.sendEvent("mineChargeGoods","订单详情页面");
                        Log.i(tag, "onResponse: 支付成功");
                        MessageUtils.showToast(getActivity(), "支付成功");
                        EventBus.getDefault().post(new IntHolder(61));
                        finish();
                    } else if (integralPayResponse.getResult() == 50000) {
                        new NoticeDialog(getActivity())
                                .setMessage("未注册有赞商城，请搜索“有赞”公众号并注册。")
                                .setPositiveButton("确定", new NoticeDialog.OnPositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        MessageUtils.showToast(getActivity(), "支付成功");
                                        EventBus.getDefault().post(new IntHolder(61));
                                        finish();
                                    }
                                })
                                .show();
                    } else if (integralPayResponse.getResult() == -100) {
                        new NoticeDialog(getActivity())
                                .setMessage("您未绑定手机号。")
                                .setPositiveButton("确定", new NoticeDialog.OnPositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        MessageUtils.showToast(getActivity(), "支付成功");
                                        EventBus.getDefault().post(new IntHolder(61));
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        // Any other result, or an empty body below, offers a retry that calls
                        // payOrder again directly.
                        showRetryDialog("支付失败：" + integralPayResponse.getMsg(), new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                payOrder();
                            }
                        });
                    }
                } else {
                    showRetryDialog("支付失败：返回数据为空", new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            payOrder();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<IntegralPayBean.IntegralPayResponse> call, Throwable t) {
                // A network failure also retries only payOrder, reusing the balances already
                // fetched.
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
                showRetryDialog("支付失败：网络连接失败", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        payOrder();
                    }
                });
            }
        });
    }

    public void requestDiamondBalance() {
        payHelper.fetchDiamondBalance(this, new Callback<DiamondBalanceBean.DiamondBalanceResponse>() {
            @Override
            public void onResponse(Call<DiamondBalanceBean.DiamondBalanceResponse> call, Response<DiamondBalanceBean.DiamondBalanceResponse> response) {
                // This step dismisses the loading dialog that the integral-balance step leaves
                // open on success.
                LoadingDialogManager.dismissLoading();
                DiamondBalanceBean.DiamondBalanceResponse balanceResponse = response.body();
                if (balanceResponse != null) {
                    if (balanceResponse.getResult() == 1) {
                        // The new diamond balance is stored first, so hasEnoughBalance sees it
                        // together with the integral balance from the previous step.
                        diamondBalance = balanceResponse.getDiamond_balance();
                        if (hasEnoughBalance()) {
                            payOrder();
                        }
                    } else {
                        Log.i(tag, "onResponse: " + balanceResponse.getMsg());
                        // The retry re-requests only the diamond balance. The integral balance
                        // already stored is kept.
                        showRetryDialog(balanceResponse.getMsg(), new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                requestDiamondBalance();
                            }
                        });
                    }
                } else {
                    Log.i(tag, "onResponse: 返回数据为空");
                    showRetryDialog("返回数据为空", new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            requestDiamondBalance();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DiamondBalanceBean.DiamondBalanceResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
                showRetryDialog("网络连接失败", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        requestDiamondBalance();
                    }
                });
            }
        });
    }


    public void requestIntegralBalance() {
        payHelper.fetchIntegralBalance(this, new Callback<IntegralBalanceBean.IntegralBalanceResponse>() {
            @Override
            public void onResponse(Call<IntegralBalanceBean.IntegralBalanceResponse> call, Response<IntegralBalanceBean.IntegralBalanceResponse> response) {
                IntegralBalanceBean.IntegralBalanceResponse balanceResponse = response.body();
                if (balanceResponse != null) {
                    if (balanceResponse.getResult() == 1) {
                        // On success the loading dialog is not dismissed here. The chain moves
                        // straight on to the diamond balance, whose callback dismisses it.
                        integralBalance = balanceResponse.getIgr_balance();
                        requestDiamondBalance();
                    } else {
                        // Every non-success path here closes the loading dialog before showing its
                        // retry dialog.
                        LoadingDialogManager.dismissLoading();
                        Log.i(tag, "onResponse: " + balanceResponse.getMsg());
                        showRetryDialog(balanceResponse.getMsg(), new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                requestIntegralBalance();
                            }
                        });
                    }
                } else {
                    LoadingDialogManager.dismissLoading();
                    Log.i(tag, "onResponse: 返回数据为空");
                    showRetryDialog("返回数据为空", new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            requestIntegralBalance();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<IntegralBalanceBean.IntegralBalanceResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
                showRetryDialog("网络连接失败", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        requestIntegralBalance();
                    }
                });
            }
        });
    }

    /**
     * Cancel passes a null listener, so declining a retry just closes the dialog and leaves the
     * screen as it is.
     */
    private void showRetryDialog(String error, NoticeDialog.OnPositiveListener positiveListener) {
        new NoticeDialog(this)
                .setMessage(error)
                .setPositiveButton("重试", positiveListener)
                .setNegativeButton("取消", null)
                .show();
    }

    @Subscribe
    public void onEvent(IntHolder intHolder) {
        switch (intHolder.getValue()) {
            // This activity posts 61 itself just before finishing, so this handler also runs here
            // and hides the pay button.
            case 61:
                payButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so a finished screen no longer receives
        // IntHolder events.
        EventBus.getDefault().unregister(this);
    }
}
