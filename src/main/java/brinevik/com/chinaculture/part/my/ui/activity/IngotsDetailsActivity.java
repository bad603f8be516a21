/*
 * Shows the account's diamond-history records in a paged list that can be pulled to refresh. A
 * refresh resets pageIndex to 1 and replaces the records, while load-more increments pageIndex and
 * appends. Both go through loadDiamondHistory, which requests 10 records for the current page. The
 * isRefreshing and isLoadingMore flags keep the two operations from running at once. Each response
 * clears both flags, and a failure clears whichever was set. When a load-more yields no new page,
 * pageIndex is rolled back.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.adapter.DiamondHistoryAdapter;
import brinevik.com.chinaculture.part.my.api.DiamondHistoryBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class IngotsDetailsActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private final String TAG = "IngotsDetailsActivity";
    /**
     * The adapter holds this same list, so changing it in place and calling notifyDataSetChanged
     * updates the view.
     */
    private List<DiamondHistoryBean.DiamondHistoryResponse.DiamondRecordsBean> records = new ArrayList<>();
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * One-based page number. For example, a refresh sets 1 and two load-mores reach 3; a third
     * load-more that fails moves it to 4 and back to 3.
     */
    private int pageIndex = 1;
    private DiamondHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first page load through onRefresh, so refreshLayout must already be set by
        // initData here.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("元宝明细页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ingots_details;
    }

    @Override
    public void initData() {

        showTitleWithNavigation("元宝明细", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        adapter = new DiamondHistoryAdapter(records);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout layout) {
        // Ignored while another load is in flight, so a refresh cannot interleave with a load-more
        // and leave pageIndex out of step.
        if (!isRefreshing && !isLoadingMore) {
            // Clears the end-of-data state left by an earlier load-more, so that loading more
            // works again after a refresh.
            refreshLayout.setNoMoreData(false);

            isRefreshing = true;
            pageIndex = 1;
            loadDiamondHistory();
        }
    }


    /**
     * 加载元宝流水历史信息
     */
    private void loadDiamondHistory() {
        // Builds the request map from the account id, the current page and a page size of 10.
        DiamondHistoryBean diamondHistoryBean = new DiamondHistoryBean(MyApplication.accountId, pageIndex, 10);
        Map map = diamondHistoryBean.getMap();
        Log.i(TAG, "getData: " + JsonUtil.toJson(map));
        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.diamondHistory(map).enqueue(new Callback<DiamondHistoryBean.DiamondHistoryResponse>() {
            @Override
            public void onResponse(Call<DiamondHistoryBean.DiamondHistoryResponse> call, Response<DiamondHistoryBean.DiamondHistoryResponse> httpResponse) {
                DiamondHistoryBean.DiamondHistoryResponse response = httpResponse.body();
                // success becomes false only for a null body or an unknown result code. "No data"
                // and success leave it true.
                boolean success = true;
                recyclerView.showEmpty();
                if (response == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    if (isLoadingMore) {
                        pageIndex--;
                    }
                    success = false;
                } else if (response.getResult() == 1) {
                    //有数据
                    if (isRefreshing) {
                        // A refresh replaces the whole list; a null record list leaves it empty.
                        records.clear();
                        if (response.getDiamond_records() != null) {
                            records.addAll(response.getDiamond_records());
                        }
                    } else if (isLoadingMore) {
                        // Load-more appends only a non-empty page, so an empty page changes
                        // nothing.
                        if (response.getDiamond_records() != null && response.getDiamond_records().size() != 0) {
                            records.addAll(response.getDiamond_records());
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (response.getResult() == 0) {
                    //无数据
                    Log.i(TAG, "onResponse: noData");
                    if (isLoadingMore) {
                        // Undoes the page step so the next load-more asks for the same page again,
                        // and marks the list as having no more data.
                        pageIndex--;
                        // 此时已经上拉没数据了
                        refreshLayout.finishLoadMore(0, true, true);
                    }

                } else {
                    // 加载失败，显示吐司
                    MessageUtils.showToast(getActivity(), response.getMsg());
                    Log.i(TAG, "onResponse: " + response.getMsg());
                    if (isLoadingMore) {
                        pageIndex--;
                    }
                    success = false;
                }
                refreshLayout.finishLoadMore(success);
                refreshLayout.finishRefresh(success);
                // Clearing both flags after every response allows the next refresh or load-more
                // gesture.
                isRefreshing = false;
                isLoadingMore = false;
            }

            @Override
            public void onFailure(Call<DiamondHistoryBean.DiamondHistoryResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                //显示刷新失败
                recyclerView.showNetworkError();
                // On a network failure only the operation that was in progress is finished, and a
                // load-more also undoes its page step.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }


    // 上拉加载更多
    @Override
    public void onLoadMore(RefreshLayout layout) {
        // Advances the page before the request; the response handlers move it back when the page
        // brings no new data.
        if (!isRefreshing && !isLoadingMore) {
            isLoadingMore = true;
            pageIndex++;
            loadDiamondHistory();
        }
    }
}
