/*
 * Lists the account's point records page by page. Pull-to-refresh replaces the list, and pull-up
 * loading appends the next page. onRefresh and onLoadMore each set a mode flag and the page
 * number, then call loadRecords; its callback uses the flag to replace or append records and
 * clears both flags when done. The flags also drop any pull made while a request is running.
 * Failed, rejected or empty load-mores restore the page number so the next pull repeats it.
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
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.adapter.IntegralHistoryAdapter;
import brinevik.com.chinaculture.part.my.api.IntegralHistoryBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class PointDetailsActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private IntegralHistoryAdapter adapter;
    private final String logTag = "PointDetailsActivity";
    /**
     * 1-based page sent with each request. It is incremented before a load-more and restored by
     * the callback if no new records arrive.
     */
    private int page = 1;
    /**
     * At most one of the two flags is true. They tell the shared callback which kind of load is in
     * flight.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Backing list of the adapter, changed only in place before notifyDataSetChanged.
     */
    private List<IntegralHistoryBean.IntegralHistoryResponse.IgrRecordsBean> records = new ArrayList<>();

    /**
     * 生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLayout is assigned in initData, so this needs initData to have run inside
        // super.onCreate. autoRefresh triggers the first load through onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("积分明细页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point_details;
    }

    @Override
    public void initData() {
        //顶部标题栏设置
        showTitleWithNavigation("积分明细", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter = new IntegralHistoryAdapter(records);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Returns the activity itself. It is the Context for the toast in loadRecords.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * 刷新
     */

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isRefreshing && !isLoadingMore) {
            // Resets the no-more-data state left by an earlier load-more, so pulling up works
            // again after a refresh.
            this.refreshLayout.setNoMoreData(false);
            isRefreshing = true;
            page = 1;
            loadRecords();
        }
    }

    /**
     * 加载更多
     */

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isRefreshing && !isLoadingMore) {
            isLoadingMore = true;
            // Example: after pages 1 and 2, page becomes 3 here; a failed or empty response brings
            // it back to 2.
            page++;
            loadRecords();
        }
    }

    /**
     * 自定义方法
     */

    private void loadRecords() {
        // Each call builds a fresh request from the current page, so page must be set before
        // calling.
        IntegralHistoryBean bean = new IntegralHistoryBean(MyApplication.accountId, page, 10);
        Map<String, Object> map = bean.getMap();
        Log.i(logTag, "getData: " + JsonUtil.toJson(map));
        ApiClient.getRetrofit().create(MyService.class).integralHistory(map)
                .enqueue(new Callback<IntegralHistoryBean.IntegralHistoryResponse>() {
                    @Override
                    public void onResponse(Call<IntegralHistoryBean.IntegralHistoryResponse> call, Response<IntegralHistoryBean.IntegralHistoryResponse> res) {
                        IntegralHistoryBean.IntegralHistoryResponse response = res.body();
                        boolean isSuccess = true;
                        if (response == null) { //请求数据错误，或无数据
                            Log.i(logTag, "onResponse: 返回数据为空");
                            if (isLoadingMore) { //返回失败page页码要减一页
                                page--;
                            }
                            isSuccess = false;
                        } else if (response.getResult() == 1) {//请求数据成功
                            if (isRefreshing) { //下拉刷新，直接加载到首页
                                records.clear();
                                // On success, a null record list is treated as an empty first
                                // page.
                                if (response.getIgr_records() != null) {
                                    records.addAll(response.getIgr_records());
                                }
                            } else if (isLoadingMore && response.getIgr_records() != null) { //上拉加载，新增到当前页
                                if (response.getIgr_records().size() != 0) { //还有更多
                                    records.addAll(response.getIgr_records());
                                } else { //没有更多，页码还原
                                    // Example: asking for page 3 returns an empty list, so page
                                    // goes back to 2 and no more data is flagged, while isSuccess
                                    // stays true.
                                    page--;
                                    refreshLayout.finishLoadMore(0, true, true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if(response.getResult()==0){ //无数据
                            // Result 0 means no records. A load-more restores the page and flags
                            // no more data; a refresh empties the list.
                            Log.i(logTag, "onResponse: noData");
                            if (isLoadingMore) {
                                page--;
                                refreshLayout.finishLoadMore(0, true, true);
                            }
                            // A refresh that finds nothing empties the list.
                            if (isRefreshing) {
                                records.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }else { //请求数据成功但是返回数据有问题
                            // Any other result code: the server message is shown as a toast, and
                            // the pull is reported as failed.
                            MessageUtils.showToast(getActivity(), response.getMsg());
                            Log.i(logTag, "onResponse: " + response.getMsg());
                            if (isLoadingMore) { //返回失败page页码要减一页
                                page--;
                            }
                            isSuccess = false;
                        }
                        // Runs for whichever mode was active, including after a no-more-data
                        // finish above. The flags are cleared afterwards so the next pull is
                        // accepted.
                        refreshLayout.finishLoadMore(isSuccess);//加载更多是否成功
                        refreshLayout.finishRefresh(isSuccess);//刷新是否成功
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<IntegralHistoryBean.IntegralHistoryResponse> call, Throwable t) {
                        Log.e(logTag, "onFailure: ", t);
                        // Unlike the response path, only the active mode's flag is cleared here,
                        // and the page rolls back only for a load-more.
                        if (isLoadingMore) { //返回失败page页码要减一页
                            isLoadingMore = false;
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }
}
