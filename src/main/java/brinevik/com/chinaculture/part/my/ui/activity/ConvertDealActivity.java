/*
 * Shows a paged list of the user's orders from the integralOrder call, with pull-to-refresh and
 * load-more, and opens a detail screen for a tapped order. onRefresh and onLoadMore set one of the
 * shared refreshing or loadingMore flags and the page number, then call loadOrders, which requests
 * a page of 10. The response callback reads those flags to decide whether to replace or append to
 * the shared orders list, then clears them. A tap stores the order in selectedOrder and starts
 * ConvertDealDetailActivity with its order number. An EventBus IntHolder of 61, which that screen
 * posts after paying, then sets the stored order's pay status to 1.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.adapter.IntegralOrderAdapter;
import brinevik.com.chinaculture.part.my.api.IntegralOrderBean;
import brinevik.com.chinaculture.part.my.api.MyService;

/**
 * 兑换交易页面
 */
public class ConvertDealActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener {
    private final String tag = "ConvertDealActivity";

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;

    /**
     * At most one of these flags is true at a time, because both entry points return early while
     * either is set. The response callback reads them to choose between replacing the list and
     * appending to it.
     */
    private boolean refreshing;
    private boolean loadingMore;

    private IntegralOrderAdapter adapter;
    /**
     * This is the list handed to the adapter in initData. It is only changed in place and never
     * reassigned.
     */
    private List<IntegralOrderBean.IntegralOrderResponse.OrdersBean> orders = new ArrayList<>();
    /**
     * Set by onItemClick and changed by onEvent, so a payment event updates the order that was
     * last opened.
     */
    private IntegralOrderBean.IntegralOrderResponse.OrdersBean selectedOrder;

    /**
     * This is the page to request. onLoadMore increments it before the request, and failing
     * load-more paths step it back. For example, if page 3 fails, page returns to 2 and the next
     * load-more asks for page 3 again.
     */
    private int page = 1;

    /**
     * 初始化逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLayout is only assigned in initData, so this call relies on super.onCreate having
        // run initData first.
        refreshLayout.autoRefresh();
        // The registration lasts until onDestroy, so IntHolder events posted while the detail
        // screen is on top still reach this list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("兑换交易页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_convert_deal;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("兑换交易", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is registered for both interfaces. onRefresh reloads from page 1, and onLoadMore appends
        // the next page.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The adapter holds the same list object, so the clear and addAll calls in loadOrders,
        // followed by notifyDataSetChanged, are what update the screen.
        adapter = new IntegralOrderAdapter(this, orders);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        if (refreshing || loadingMore) {
            return;
        }
        // A load-more that earlier hit an empty page marked the list as having no more data, so a
        // refresh clears that mark before reloading.
        refreshLayout.setNoMoreData(false);
        refreshing = true;
        page = 1;
        loadOrders();
    }

    private void loadOrders() {
        // The request carries the account id, a fixed page size of 10 and the current page.
        Map<String, Object> map = new IntegralOrderBean(MyApplication.accountId, 10, page).getMap();
        Log.i(tag, "getData: " + JsonUtil.toJson(map));
        ApiClient.getRetrofit().create(MyService.class)
                .integralOrder(map)
                .enqueue(new Callback<IntegralOrderBean.IntegralOrderResponse>() {
                    @Override
                    public void onResponse(Call<IntegralOrderBean.IntegralOrderResponse> call, final Response<IntegralOrderBean.IntegralOrderResponse> response) {
                        IntegralOrderBean.IntegralOrderResponse integralOrderResponse = response.body();
                        recyclerView.showEmpty();
                        boolean success = false;
                        if (integralOrderResponse != null) {
                            if (integralOrderResponse.getResult() == 1) {
                                success = true;
                                // On refresh the old rows are dropped before adding. A null order
                                // list therefore leaves the screen empty rather than showing stale
                                // rows.
                                if (refreshing) {
                                    orders.clear();
                                    if (integralOrderResponse.getOrders() != null) {
                                        orders.addAll(integralOrderResponse.getOrders());
                                    }
                                } else if (loadingMore) {
                                    // On load-more only a non-empty page is appended. An empty
                                    // page with result 1 still counts as success, and page is not
                                    // stepped back.
                                    if (integralOrderResponse.getOrders() != null && integralOrderResponse.getOrders().size() != 0) {
                                        orders.addAll(integralOrderResponse.getOrders());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else if (integralOrderResponse.getResult() == 0) {
                                success = true;
                                Log.i(tag, "onResponse: noData");
                                if (loadingMore) {
                                    --page;
                                    refreshLayout.finishLoadMore(0, true, true);
                                }
                            } else {
                                // Any other result shows the server message and leaves success
                                // false, so the finish calls below report failure.
                                MessageUtils.showToast(getActivity(), integralOrderResponse.getMsg());
                                Log.i(tag, "onResponse: " + integralOrderResponse.getMsg());
                                if (loadingMore) {
                                    --page;
                                }
                            }
                        } else {
                            Log.i(tag, "onResponse: 返回数据为空");
                            if (loadingMore) {
                                --page;
                            }
                        }
                        // Both flags are cleared on every response path, which re-enables the
                        // guards in onRefresh and onLoadMore.
                        refreshLayout.finishLoadMore(success);
                        refreshLayout.finishRefresh(success);
                        refreshing = false;
                        loadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<IntegralOrderBean.IntegralOrderResponse> call, Throwable t) {
                        Log.e(tag, "onFailure:", t);
                        // Each flag is undone only if it was set. A failed load-more also gives
                        // back its page number, and the network-error view is shown in either
                        // case.
                        if (loadingMore) {
                            loadingMore = false;
                            --page;
                            refreshLayout.finishLoadMore(false);
                        }
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                        recyclerView.showNetworkError();
                    }
                });
    }


    @Override
    public void onLoadMore(RefreshLayout refresh) {
        if (refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        ++page;
        loadOrders();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes orders directly because the adapter was built on this same list.
        selectedOrder = orders.get(position);
        Intent intent = new Intent(this, ConvertDealDetailActivity.class);
        intent.putExtra("igr_order_no", selectedOrder.getIgr_order_no());
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(IntHolder intHolder) {
        switch (intHolder.getValue()) {
            // 61 is posted by ConvertDealDetailActivity when a payment completes. The change is
            // applied to the last-clicked order and the whole list is redrawn.
            case 61:
                selectedOrder.setPay_status(1);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
