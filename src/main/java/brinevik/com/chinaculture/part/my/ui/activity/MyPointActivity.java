/*
 * Shows the account's point and ingot balances on a two-tab card, and links to their detail lists,
 * the exchange page and the market. Every onResume reloads both balances as a chain.
 * loadIntegralBalance shows the loading dialog and fetches points. Only when that succeeds does it
 * call loadDiamondBalance, which fetches ingots, dismisses the dialog and writes the selected
 * tab's balance into bigText. The two tab clicks in onClick switch currentTab and redraw from the
 * cached balances without a request, and any failed step offers to retry that same step or exit
 * the activity.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.api.DiamondBalanceBean;
import brinevik.com.chinaculture.part.my.api.IntegralBalanceBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class MyPointActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView pointText;
    private TextView ingotsText;
    private TextView statusText;
    private ImageView indicator1;
    private ImageView indicator2;
    private ConstraintLayout pointLayout;
    private ConstraintLayout ingotsLayout;
    private ConstraintLayout dealLayout;
    private TextView bigText;
    private TextView marketText;
    private int currentTab = 1;//1代表积分；2代表元宝
    /**
     * Cached balances, read when the user switches tabs in onClick. Both start at 0, so switching
     * tabs before the first load finishes shows 0.
     */
    private int pointBalance = 0;
    private int diamondBalance = 0;
    private final String logTag = "MyPointActivity";

    /**
     * 生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes both balances each time the activity
        // returns to the foreground, including after coming back from any page opened in onClick.
        loadIntegralBalance();
        Analytics.sendPageView("我的名片");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_point;
    }

    @Override
    public void initData() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pointText = findViewById(R.id.tv_point);
        ingotsText = findViewById(R.id.tv_ingots);
        statusText = findViewById(R.id.tv_status);
        marketText = findViewById(R.id.tv_market);
        indicator1 = findViewById(R.id.iv_indicator1);
        indicator2 = findViewById(R.id.iv_indicator2);
        pointLayout = findViewById(R.id.con_point);
        ingotsLayout = findViewById(R.id.con_ingots);
        dealLayout = findViewById(R.id.con_deal);
        bigText = findViewById(R.id.tv_big);
        // Six views share this one listener, and onClick tells them apart by view id.
        pointLayout.setOnClickListener(this);
        ingotsLayout.setOnClickListener(this);
        dealLayout.setOnClickListener(this);
        pointText.setOnClickListener(this);
        ingotsText.setOnClickListener(this);
        marketText.setOnClickListener(this);
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.con_point: //显示积分明细
                startActivity(new Intent(this, PointDetailsActivity.class));
                break;
            case R.id.con_ingots: //显示元宝明细
                startActivity(new Intent(this, IngotsDetailsActivity.class));
                break;
            case R.id.con_deal: //跳转到兑换交易页面
                startActivity(new Intent(this, ConvertDealActivity.class));
                break;
            case R.id.tv_point:  //切换到积分
                // currentTab is set first so that a balance response arriving later shows the same
                // tab. The number comes from the cached field: for example, pointBalance 120 puts
                // "120" in bigText.
                currentTab = 1;
                pointText.setTextColor(getResources().getColor(R.color.orange2));
                ingotsText.setTextColor(getResources().getColor(R.color.black_text));
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.GONE);
                statusText.setText("当前积分（个）");
                bigText.setText(pointBalance + "");
                break;
            case R.id.tv_ingots:  //切换到元宝
                // Example: with pointBalance 120 and diamondBalance 30, this branch shows "30",
                // and tapping tv_point again shows "120".
                currentTab = 2;
                ingotsText.setTextColor(getResources().getColor(R.color.orange2));
                pointText.setTextColor(getResources().getColor(R.color.black_text));
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.VISIBLE);
                statusText.setText("当前元宝（个）");
                bigText.setText(diamondBalance + "");
                break;
            case R.id.tv_market:  //跳转到商城页面
                startActivity(new Intent(this, MarketActivity.class));
                break;
        }
    }

    /**
     * 自定义方法
     */

    private void loadIntegralBalance() {
        // The dialog opened here stays up across both requests. It is closed on every exit path of
        // this method and of loadDiamondBalance.
        LoadingDialogManager.showLoading(this);
        // Builds the request parameters for the current MyApplication.accountId; the same map is
        // logged as JSON and then sent.
        IntegralBalanceBean bean = new IntegralBalanceBean(MyApplication.accountId);
        Map<String, Object> map = bean.getMap();
        Log.i(logTag, "getIntegral: " + JsonUtil.toJson(map));
        // On Android, Retrofit delivers this callback on the main thread, so views and fields are
        // updated directly inside it.
        ApiClient.getRetrofit().create(MyService.class).integralBalance(map).enqueue(new Callback<IntegralBalanceBean.IntegralBalanceResponse>() {
            @Override
            public void onResponse(Call<IntegralBalanceBean.IntegralBalanceResponse> call, Response<IntegralBalanceBean.IntegralBalanceResponse> res) {
                IntegralBalanceBean.IntegralBalanceResponse response = res.body();
                // body() is null when the server answered with an error status or with no body, so
                // this branch covers both cases.
                if (response == null) { //请求数据错误
                    LoadingDialogManager.dismissLoading();
                    Log.i(logTag, "onResponse: 返回数据为空");
                    showRetryDialog("返回数据为空", new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            loadIntegralBalance();
                        }
                    });
                } else if (response.getResult() == 1) { //请求数据成功
                    // Result 1 means success. The point value is only stored here, and the dialog
                    // is left open; loadDiamondBalance updates the display and closes the dialog
                    // once the ingot request ends.
                    pointBalance = response.getIgr_balance();
                    loadDiamondBalance();
                } else { //请求数据失败
                    // Any other result code is a refusal from the server. Its message is shown,
                    // and a retry repeats the points request.
                    LoadingDialogManager.dismissLoading();
                    Log.i(logTag, "onResponse: " + response.getMsg());
                    showRetryDialog(response.getMsg(), new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            loadIntegralBalance();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<IntegralBalanceBean.IntegralBalanceResponse> call, Throwable t) {
                // Transport or parse failure. A retry restarts from the points request, which
                // reopens the loading dialog.
                Log.e(logTag, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
                showRetryDialog("网络连接失败", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadIntegralBalance();
                    }
                });
            }
        });
    }

    /**
     * Second step of the chain, called only after a successful points request or from its own
     * retry dialog. It opens no loading dialog of its own, so a retry from here runs without one.
     */
    private void loadDiamondBalance() {
        final DiamondBalanceBean bean = new DiamondBalanceBean(MyApplication.accountId);
        Map<String, Object> map = bean.getMap();
        Log.i(logTag, "getDiamond: " + JsonUtil.toJson(map));
        ApiClient.getRetrofit().create(MyService.class).diamondBalance(map).enqueue(new Callback<DiamondBalanceBean.DiamondBalanceResponse>() {
            @Override
            public void onResponse(Call<DiamondBalanceBean.DiamondBalanceResponse> call, Response<DiamondBalanceBean.DiamondBalanceResponse> res) {
                DiamondBalanceBean.DiamondBalanceResponse response = res.body();
                // Dismissed before the body is checked, so every branch of this response ends the
                // loading state started in loadIntegralBalance.
                LoadingDialogManager.dismissLoading();
                if (response == null) {
                    Log.i(logTag, "onResponse: 返回数据为空");
                    showRetryDialog("返回数据为空", new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            // Retrying repeats only the ingot request; pointBalance keeps the
                            // value from the first step.
                            loadDiamondBalance();
                        }
                    });
                } else if (response.getResult() == 1) {
                    diamondBalance = response.getDiamond_balance();
                    // Picks the balance for the tab selected now, which may have changed while the
                    // requests ran. For example, currentTab 2 with diamond_balance 30 shows "30".
                    if (currentTab == 1) {
                        bigText.setText(pointBalance + "");
                    } else {
                        bigText.setText(diamondBalance + "");
                    }
                } else {
                    Log.i(logTag, "onResponse: " + response.getMsg());
                    showRetryDialog(response.getMsg(), new NoticeDialog.OnPositiveListener() {
                        @Override
                        public void onPositive() {
                            loadDiamondBalance();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DiamondBalanceBean.DiamondBalanceResponse> call, Throwable t) {
                Log.e(logTag, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
                showRetryDialog("网络连接失败", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadDiamondBalance();
                    }
                });
            }
        });
    }

    /**
     * Shared by all error paths in both loaders. The positive button runs the retry listener
     * passed in, and the negative button finishes the activity, so the user either repeats the
     * failed step or leaves.
     */
    private void showRetryDialog(String msg, NoticeDialog.OnPositiveListener onPositiveListener) {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setMessage(msg)
                .setPositiveButton("重试", onPositiveListener)
                .setNegativeButton("退出", new NoticeDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .show();
    }
}
