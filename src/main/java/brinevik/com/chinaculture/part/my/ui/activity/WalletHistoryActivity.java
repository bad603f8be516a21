/*
 * Shows the account's trade records as a paged list with pull-to-refresh and pull-up load-more,
 * and opens a detail screen for a tapped record. Both gestures set a flag, adjust pageNumber and
 * call loadTradeRecords, which asks for ten records per page. Its callback either replaces the
 * shared tradeRecords list (refresh) or appends to it (load more), then notifies the adapter and
 * ends the refresh layout's animation. Each gesture handler returns early while either flag is
 * set, and the callbacks clear the flags once a reply or failure arrives.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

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
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.adapter.TradeListAdapter;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.TradeListBean;

/**
 * 钱包历史记录
 */
public class WalletHistoryActivity extends BaseActivity implements
        OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private TradeListAdapter adapter;
    /**
     * Backing list handed to the adapter in initData; it is changed in place and then
     * notifyDataSetChanged is called, so its indices are the positions onItemClick receives.
     */
    private List<TradeListBean.TradeListResponse.YtcRecordsBean> tradeRecords = new ArrayList<>();

    private final String tag = "WalletHistoryActivity";
    /**
     * At most one of these is true at a time; the callback reads them to choose replace or append
     * and which finish call to make, then clears whichever was set.
     */
    private boolean isRefreshing, isLoadingMore;
    /**
     * 1-based page for the next request: onRefresh resets it to 1, onLoadMore increments it first,
     * and the callbacks decrement it again when a load-more gets no data or fails.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLayout is only assigned in initData, so this line needs initData to have run
        // already; the automatic refresh ends up in onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("钱包历史记录页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_history;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("历史记录", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.initEmptyView();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TradeListAdapter(this, tradeRecords);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * 加载交易记录
     */
    private void loadTradeRecords() {
        // Page pageNumber with a page size of 10 for the current account; the service call takes
        // the bean's map form.
        TradeListBean bean = new TradeListBean(MyApplication.accountId, pageNumber, 10);
        Map map = bean.getMap();
        Log.i(tag, "getData: " + JsonUtil.toJson(map));

        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.tradeList(map).enqueue(new Callback<TradeListBean.TradeListResponse>() {
            @Override
            public void onResponse(Call<TradeListBean.TradeListResponse> call, Response<TradeListBean.TradeListResponse> response) {
                TradeListBean.TradeListResponse body = response.body();
                recyclerView.showEmpty();
                boolean success;
                if (body != null) {
                    // Result 1 carries records, 0 means no data, anything else is an error whose
                    // message is shown; success feeds the finish calls at the end.
                    if (body.getResult() == 1) {
                        if (isRefreshing) {
                            // Refresh replaces the whole list with page 1; a null record list
                            // leaves it empty.
                            tradeRecords.clear();
                            if (body.getYtc_records() != null) {
                                tradeRecords.addAll(body.getYtc_records());
                            }
                        } else if (isLoadingMore) {
                            if (body.getYtc_records() == null || body.getYtc_records().size() == 0) {
                                // An empty page marks the layout as having no more data, which
                                // onRefresh undoes with setNoMoreData(false).
                                refreshLayout.finishLoadMore(0, true, true);
                            } else {
                                tradeRecords.addAll(body.getYtc_records());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        success = true;
                    } else if (body.getResult() == 0) {
                        // 无数据
                        Log.i(tag, "onResponse: noData");
                        if (isLoadingMore) {
                            // Undo the increment from onLoadMore: a pull-up from page 2 asked for
                            // page 3, so with no data the index returns to 2.
                            pageNumber--;
                            refreshLayout.finishLoadMore(0, true, true);
                        }
                        // A refresh that finds nothing empties the list.
                        if (isRefreshing) {
                            tradeRecords.clear();
                            adapter.notifyDataSetChanged();
                        }
                        success = true;
                    } else {
                        // 其他错误
                        MessageUtils.showToast(getActivity(), body.getMsg());
                        Log.i(tag, "onResponse: " + body.getMsg());
                        if (isLoadingMore) {
                            pageNumber--;
                        }
                        success = false;
                    }
                } else {
                    Log.i(tag, "onResponse: 返回数据为空");
                    if (isLoadingMore) {
                        pageNumber--;
                    }
                    success = false;
                }

                // 数据返回后设置刷新状态
                if (isLoadingMore) {
                    refreshLayout.finishLoadMore(success);
                    isLoadingMore = false;
                }
                if (isRefreshing) {
                    refreshLayout.finishRefresh(success);
                    isRefreshing = false;
                }
            }

            @Override
            public void onFailure(Call<TradeListBean.TradeListResponse> call, Throwable t) {
                Log.e(tag, "onFailure:", t);
                // 请求失败后设置刷新状态
                if (isLoadingMore) {
                    isLoadingMore = false;
                    pageNumber--;
                    refreshLayout.finishLoadMore(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh(false);
                }
                recyclerView.showNetworkError();
            }
        });
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes tradeRecords directly; both identifiers go to DealHistoryDetailActivity as
        // extras.
        TradeListBean.TradeListResponse.YtcRecordsBean item = tradeRecords.get(pos);
        String ytcOrderNo = item.getYtc_order_no();
        String tradeNo = item.getTrade_no();
        Intent intent = new Intent(this, DealHistoryDetailActivity.class);
        intent.putExtra("ytc_order_no", ytcOrderNo);
        intent.putExtra("trade_no", tradeNo);
        startActivity(intent);
    }

    /**
     * 下拉刷新，从第一页重新加载
     */
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // Ignored while any load is in flight; load-more is re-enabled, since an earlier empty
        // page may have disabled it, before restarting at page 1.
        if (isRefreshing || isLoadingMore) return;
        refreshLayout.setNoMoreData(false);
        isRefreshing = true;
        pageNumber = 1;
        loadTradeRecords();
    }

    /**
     * 上拉加载下一页
     */
    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
        // Also ignored while a request is pending; the page advances before the request and the
        // callbacks undo it if nothing new arrives.
        if (isRefreshing || isLoadingMore) return;
        isLoadingMore = true;
        pageNumber++;
        loadTradeRecords();
    }
}
