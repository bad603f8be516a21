/*
 * Shows the user's browsing history as a paged list with pull-to-refresh and pull-up loading, and
 * opens the article for a tapped entry. onRefresh and onLoadMore share one request routine,
 * loadHistory. Each first sets its mode flag and the page number; the callback reads those flags
 * to decide whether to replace or append the list, then clears both. The flags also block a second
 * request while one is running. Failed or rejected loads roll the page number back so the next
 * pull asks for the same page again.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.gson.GsonBuilder;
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
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.my.adapter.MyCollectionAdapter;
import brinevik.com.chinaculture.part.my.api.MyCollectionListBean;
import brinevik.com.chinaculture.part.my.api.MyCommentListBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class MyViewHistoryActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private final String logTag = "MyFavoriteActivity";

    /**
     * 1-based page number sent with each request. It is raised before a load-more and lowered
     * again if that load fails, is rejected or finds no data.
     */
    private int page = 1;
    /**
     * At most one of isRefreshing and isLoadingMore is true. Each is set just before loadHistory,
     * and both are cleared when the callback finishes.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    private MyCollectionAdapter adapter;
    /**
     * Backing list for the adapter. It is only changed in place, followed by notifyDataSetChanged,
     * and onItemClick indexes it by adapter position.
     */
    private List<MyCollectionListBean.MyCollectionListResponse.DataBean> articles = new ArrayList<>();

    /**
     * 生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLayout is assigned in initData, so this call needs initData to have run inside
        // super.onCreate. autoRefresh starts the first load through onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("浏览记录页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_view_history;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("浏览记录", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCollectionAdapter(this, articles);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Returns the activity itself. It is the Context for the toast in loadHistory.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    //下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull that arrives while a request is running is ignored, so page never moves twice for
        // one response.
        if (!isRefreshing && !isLoadingMore) {
            // Clears any no-more-data state left by an earlier load-more, so pulling up works
            // again after a refresh.
            this.refreshLayout.setNoMoreData(false);
            isRefreshing = true;
            page = 1;
            loadHistory();
        }
    }

    //上拉加载
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isRefreshing && !isLoadingMore) {
            isLoadingMore = true;
            // Example: with pages 1 and 2 shown, page becomes 3 here; if that request fails, the
            // callback sets it back to 2.
            page++;
            loadHistory();
        }
    }

    //列表点击
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, ArticleActivity.class);
        // position must index the same articles list that the adapter displays.
        intent.putExtra("article_id", articles.get(position).getArticle_id());
        startActivity(intent);
    }

    /**
     * 自定义方法
     */

    private void loadHistory() {
        // Each call builds a fresh request from the current page, so page has to be set before
        // calling.
        MyCommentListBean bean = new MyCommentListBean(MyApplication.accountId, 10, page);
        Map<String, Object> map = bean.getMap();
        Log.i(logTag, "getData: " + new GsonBuilder().create().toJson(map));
        ApiClient.getRetrofit().create(MyService.class).myPreviewHistory(map)
                .enqueue(new Callback<MyCollectionListBean.MyCollectionListResponse>() {
                    @Override
                    public void onResponse(Call<MyCollectionListBean.MyCollectionListResponse> call, Response<MyCollectionListBean.MyCollectionListResponse> res) {
                        MyCollectionListBean.MyCollectionListResponse response = res.body();
                        boolean isSuccess = true;
                        recyclerView.showEmpty();
                        if (response == null) { //请求数据错误，或无数据
                            Log.i(logTag, "onResponse: 返回数据为空");
                            if (isLoadingMore) { //返回失败page页码要减一页
                                page--;
                            }
                            isSuccess = false;
                        } else if (response.getResult() == 1) {//请求数据成功
                            if (isRefreshing) { //下拉刷新，直接加载到首页
                                articles.clear();
                                // On success, a null data field is treated as an empty first page.
                                if (response.getData() != null) {
                                    articles.addAll(response.getData());
                                }
                            } else if (isLoadingMore && response.getData() != null) { //上拉加载，新增到当前页
                                if (response.getData().size() != 0) { //还有更多
                                    articles.addAll(response.getData());
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (response.getResult() == 0) { //无数据
                            // Result 0 means no records. For a load-more, the page goes back and
                            // the footer is told there is no more data; for a refresh, the list is
                            // emptied.
                            Log.i(logTag, "onResponse: noData");
                            if (isLoadingMore) {
                                page--;
                                // Ends the load at once, as a success, with the no-more-data flag
                                // set, so further pull-ups stop asking.
                                refreshLayout.finishLoadMore(0, true, true);
                            } else if (isRefreshing) { //下拉刷新无数据，清空列表
                                articles.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else { //请求数据成功但是返回数据有问题
                            MessageUtils.showToast(getActivity(), response.getMsg());
                            Log.i(logTag, "onResponse: " + response.getMsg());
                            if (isLoadingMore) { //返回失败page页码要减一页
                                page--;
                            }
                            isSuccess = false;
                        }
                        // Both finish calls run whichever mode was active. isSuccess is false only
                        // for a null body or an unknown result code, and the flags are cleared
                        // last so the next pull is accepted.
                        refreshLayout.finishLoadMore(isSuccess);//加载更多是否成功
                        refreshLayout.finishRefresh(isSuccess);//刷新是否成功
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<MyCollectionListBean.MyCollectionListResponse> call, Throwable t) {
                        Log.e(logTag, "onFailure:", t);
                        // Only the active mode's flag is set, so only that footer or header is
                        // finished and only a load-more rolls page back.
                        if (isLoadingMore) { //返回失败page页码要减一页
                            isLoadingMore = false;
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                        // Shown after any transport failure, whichever mode was active.
                        recyclerView.showNetworkError();
                    }
                });
    }
}
