/*
 * Shows a shop screen: a two-column grid of goods under a header that shows one of two account
 * balances, picked by two tab labels. A full load is a chain of three requests. loadIntegral
 * stores the first balance and on success calls loadDiamond, which stores the second balance,
 * updates the header for the current tab and calls loadGoods. Pull-to-refresh resets the page to 1
 * and starts the whole chain, while pull-up loading steps the page and calls loadGoods alone. All
 * steps share the refreshing and loadingMore flags, which the listeners never set together;
 * loadGoods reads them to decide between replacing and appending the list, and clears them on
 * every reply.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.adapter.GoodsAdapter;
import brinevik.com.chinaculture.part.my.api.DiamondBalanceBean;
import brinevik.com.chinaculture.part.my.api.GoodsListBean;
import brinevik.com.chinaculture.part.my.api.IntegralBalanceBean;
import brinevik.com.chinaculture.part.my.api.MyService;

/**
 * 商城Activity
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, OnItemClickListener{


    private Toolbar toolbar;
    private EmptyRecyclerView gridLayout;
    private ConstraintLayout tabLayout;
    private AppBarLayout appBarLayout;
    private TextView statusText;
    private TextView pointText;
    private TextView ingotsText;
    private TextView balanceText;
    private ImageView indicator1;
    private ImageView indicator2;
    private SmartRefreshLayout refreshLayout;
    private GoodsAdapter commodityAdapter;
    /**
     * Set by onLoadMore and cleared when loadGoods gets a reply or fails. While it is set,
     * onRefresh and onLoadMore do nothing, and a failed page request steps page back.
     */
    private boolean loadingMore;
    /**
     * Set by onRefresh and cleared by loadGoods. While it is set, a successful goods reply
     * replaces the list instead of appending to it.
     */
    private boolean refreshing;
    private final String tag = "MarketActivity";
    /**
     * Last balances stored by loadIntegral and loadDiamond. Both stay 0 until their requests first
     * succeed, and the header shows whichever one matches currentTab.
     */
    private int integralBalance = 0;
    private int diamondBalance = 0;
    /**
     * 1-based page asked of loadGoods, 10 items per page. onRefresh resets it to 1 and onLoadMore
     * raises it before the request. Every failed load-more lowers it again, so from page 1 a
     * load-more with a null body goes to 2 and back to 1.
     */
    private int page = 1;
    /**
     * Backing list shared with commodityAdapter by reference. loadGoods changes it in place and
     * then notifies the adapter, and onItemClick indexes into it by position.
     */
    private List<GoodsListBean.GoodsListResponse.IgrGoodsBean> goods = new ArrayList<>();
    /**
     * 当前显位于页面的titleBar的哪一个，1代表积分，2代表元宝，默认为1。
     */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load by triggering the refresh listener, which runs onRefresh.
        // refreshLayout is assigned only in initData, so initData must have run by the time
        // super.onCreate returns.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取积分余额
     */
    private void loadIntegral(){
        // First step of the load chain. Only result 1 moves on to loadDiamond, and each failure
        // branch offers a retry of this same step, so the chain resumes where it stopped.
        Map params = new IntegralBalanceBean(MyApplication.accountId).getMap();
        Log.i(tag, "getIntegral: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).integralBalance(params)
                .enqueue(new Callback<IntegralBalanceBean.IntegralBalanceResponse>() {
                    @Override
                    public void onResponse(Call<IntegralBalanceBean.IntegralBalanceResponse> call, Response<IntegralBalanceBean.IntegralBalanceResponse> response) {
                        IntegralBalanceBean.IntegralBalanceResponse integralResponse = response.body();
                        if (integralResponse == null) {
                            // 返回数据为空
                            Log.i(tag, "onResponse: \u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                            showRetryDialog("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a", new NoticeDialog.OnPositiveListener() {
                                @Override
                                public void onPositive() {
                                    loadIntegral();
                                }
                            });
                        } else if (integralResponse.getResult() == 1) {
                            // The balance is stored but not shown here; loadDiamond writes the
                            // header text once both values are known.
                            integralBalance = integralResponse.getIgr_balance();
                            // 获取成功
                            loadDiamond();
                        } else {
                            // 获取失败
                            Log.i(tag, "onResponse: " + integralResponse.getMsg());
                            showRetryDialog(integralResponse.getMsg(), new NoticeDialog.OnPositiveListener() {
                                @Override
                                public void onPositive() {
                                    loadIntegral();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<IntegralBalanceBean.IntegralBalanceResponse> call, Throwable throwable) {
                        Log.e(tag, "onFailure: ", throwable);
                        // A network failure also shows the retry dialog, so the chain waits here
                        // until the user retries or leaves.
                        showRetryDialog("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                loadIntegral();
                            }
                        });
                    }
                });
    }

    /**
     * 获取元宝
     */
    private void loadDiamond(){
        Map params = new DiamondBalanceBean(MyApplication.accountId).getMap();
        Log.i(tag, "getDiamond: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).diamondBalance(params)
                .enqueue(new Callback<DiamondBalanceBean.DiamondBalanceResponse>() {
                    @Override
                    public void onResponse(Call<DiamondBalanceBean.DiamondBalanceResponse> call, Response<DiamondBalanceBean.DiamondBalanceResponse> response) {
                        DiamondBalanceBean.DiamondBalanceResponse diamondInfo = response.body();
                        if (diamondInfo == null) {
                            // 数据返回为空
                            Log.i(tag, "onResponse: \u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                            showRetryDialog("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a", new NoticeDialog.OnPositiveListener() {
                                @Override
                                public void onPositive() {
                                    loadDiamond();
                                }
                            });
                        } else if (diamondInfo.getResult() == 1) {
                            // Result 1 stores the second balance, starts the goods request, and
                            // then shows the balance for currentTab: tab 1 shows the first balance
                            // and any other tab shows the second.
                            diamondBalance = diamondInfo.getDiamond_balance();
                            // 获取成功
                            loadGoods();
                            if (currentTab == 1) {
                                // 当前的TAB显示的是积分界面，而不是再元宝界面
                                balanceText.setText(integralBalance + "");
                            } else {
                                // 当前的TAB显示的是元宝界面，更新元宝金额数据。
                                balanceText.setText(diamondBalance + "");
                            }
                        } else {
                            // 获取失败
                            Log.i(tag, "onResponse: " + diamondInfo.getMsg());
                            showRetryDialog(diamondInfo.getMsg(), new NoticeDialog.OnPositiveListener() {
                                @Override
                                public void onPositive() {
                                    loadDiamond();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<DiamondBalanceBean.DiamondBalanceResponse> call, Throwable throwable) {
                        Log.e(tag, "onFailure: ", throwable);
                        showRetryDialog("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                loadDiamond();
                            }
                        });
                    }
                });
    }

    /**
     * 显示对话框
     */
    private void showRetryDialog(String msg, NoticeDialog.OnPositiveListener listener){
        // The negative button finishes this activity, so declining a retry leaves the screen. A
        // screen the user has already left shows no dialog.
        if (isFinishing()) {
            return;
        }
        // The positive button runs the caller's listener, which sends the failed request again.
        new NoticeDialog(this).setMessage(msg)
            .setPositiveButton("\u91cd\u8bd5", listener)
            .setNegativeButton("\u9000\u51fa", new NoticeDialog.OnNegativeListener() {
                @Override
                public void onNegative() {
                    MarketActivity.this.finish();
                }
            }).show();
    }

    /**
     * 获取商品列表
     */
    private void loadGoods(){
        // Requests the current page with 10 items. The reply is handled by which flag is set:
        // refreshing replaces the list and loadingMore appends to it. With neither flag set, as in
        // a load started from onResume, a result-1 reply only notifies the adapter again.
        Map params = new GoodsListBean(page, 10).getMap();
        Log.i(tag, "getCommodity: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).goodsList(params)
                .enqueue(new Callback<GoodsListBean.GoodsListResponse>() {
                    @Override
                    public void onResponse(Call<GoodsListBean.GoodsListResponse> call, Response<GoodsListBean.GoodsListResponse> response) {
                        GoodsListBean.GoodsListResponse goodsInfo = response.body();
                        boolean success;
                        if (goodsInfo == null) {
                            // 返回数据为空
                            success = false;
                            Log.i(tag, "onResponse: \u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                            // Only load-more raised page before the request, so only load-more
                            // rolls it back.
                            if (loadingMore) {
                                page--;
                            }
                        } else if (goodsInfo.getResult() == 1) {
                            // 获取数据成功
                            success = true;
                            // A refresh turns a null goods list into an empty list rather than
                            // keeping the old items.
                            if (refreshing) {
                                goods.clear();
                                if (goodsInfo.getIgr_goods() != null) {
                                    goods.addAll(goodsInfo.getIgr_goods());
                                }
                            } else if (loadingMore) {
                                // A null or empty page leaves the list unchanged; the adapter is
                                // still notified below.
                                if (goodsInfo.getIgr_goods() != null && goodsInfo.getIgr_goods().size() != 0) {
                                    goods.addAll(goodsInfo.getIgr_goods());
                                }
                            }
                            commodityAdapter.notifyDataSetChanged();
                        } else if (goodsInfo.getResult() == 0) {
                            // 无数据
                            success = true;
                            Log.i(tag, "onResponse: noData");
                            // Result 0 keeps success true, so this case is reported to the layout
                            // like a success, while the page still steps back on load-more.
                            if (loadingMore) {
                                page--;
                                // Ends load-more as successful with the no-more-data state set, so
                                // the footer stops offering pages until onRefresh clears that
                                // state.
                                refreshLayout.finishLoadMore(0, true, true);
                            }
                        } else {
                            // 获取数据失败
                            success = false;
                            // Any result other than 0 or 1 shows the server message as a toast
                            // instead of a retry dialog.
                            MessageUtils.showToast(getActivity(), goodsInfo.getMsg());
                            Log.i(tag, "onResponse: " + goodsInfo.getMsg());
                            if (loadingMore) {
                                page--;
                            }
                        }
                        // Both calls get the same success value: true for results 1 and 0, false for a null
                        // body or any other result.
                        refreshLayout.finishLoadMore(success);
                        refreshLayout.finishRefresh(success);
                        // Clearing both flags here lets onRefresh and onLoadMore act on the next
                        // gesture.
                        refreshing = false;
                        loadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<GoodsListBean.GoodsListResponse> call, Throwable throwable) {
                        Log.e(tag, "onFailure: ", throwable);
                        // On a network failure only the running animation is finished as failed,
                        // and no dialog is shown, unlike the balance requests.
                        if(loadingMore){
                            loadingMore = false;
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                        if(refreshing){
                            refreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_market;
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

        gridLayout = findViewById(R.id.grid_layout);
        // Two columns with vertical scrolling.
        gridLayout.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        // The adapter holds the same goods list object, so loadGoods only needs
        // notifyDataSetChanged after changing that list.
        commodityAdapter = new GoodsAdapter(this, goods);
        commodityAdapter.setItemClickListener(this);
        gridLayout.setAdapter(commodityAdapter);
        tabLayout = findViewById(R.id.ll_tab);
        appBarLayout = findViewById(R.id.appbar_layout);
        statusText = findViewById(R.id.tv_status);
        pointText = findViewById(R.id.tv_point);
        ingotsText = findViewById(R.id.tv_ingots);
        balanceText = findViewById(R.id.tv_big);
        pointText.setOnClickListener(this);
        ingotsText.setOnClickListener(this);
        indicator1 = findViewById(R.id.iv_indicator1);
        indicator2 = findViewById(R.id.iv_indicator2);

        // The listeners are attached here, before onCreate calls autoRefresh.
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    /**
     * Returns this activity, which loadGoods uses as the context for its toast.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Switches the header between the two balances. tv_ingots selects tab 2 and the second
        // balance, and tv_point selects tab 1 and the first. Each case also swaps the label colors
        // and which indicator shows. A balance not yet loaded shows as 0.
        switch (v.getId()){
            case R.id.tv_ingots:
                currentTab = 2;
                ingotsText.setTextColor(getResources().getColor(R.color.orange2));
                pointText.setTextColor(getResources().getColor(R.color.black_text));
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.VISIBLE);
                balanceText.setText(diamondBalance+"");
                statusText.setText("\u5f53\u524d\u5143\u5b9d\uff08\u4e2a\uff09");
                break;
            case R.id.tv_point:
                currentTab = 1;
                pointText.setTextColor(getResources().getColor(R.color.orange2));
                ingotsText.setTextColor(getResources().getColor(R.color.black_text));
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.GONE);
                statusText.setText("\u5f53\u524d\u79ef\u5206\uff08\u4e2a\uff09");
                balanceText.setText(integralBalance+"");
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(this, CommodityDetailActivity.class);
        // position must be a valid index into goods; the tapped item's goods number is passed
        // under the key igr_goods_no.
        intent.putExtra("igr_goods_no", goods.get(position).getIgr_goods_no());
        startActivity(intent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Ignores the gesture while a load is running, so a refresh and a load-more never overlap.
        if (!refreshing && !loadingMore) {
            // Clears any no-more-data state left by an earlier load-more that got result 0.
            this.refreshLayout.setNoMoreData(false);
            refreshing = true;
            page = 1;
            loadIntegral();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the balance-and-goods chain on every resume without setting either flag. The
        // balances are read again, but the goods reply neither replaces nor extends the list.
        loadIntegral();
        Analytics.sendPageView("\u5546\u57ce\u9875\u9762");
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!refreshing && !loadingMore) {
            loadingMore = true;
            // Page is raised before the request; loadGoods lowers it again on any failure, so the
            // same page is asked for next time.
            page++;
            loadGoods();
        }
    }
}
