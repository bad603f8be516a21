/*
 * Shows the current account's comments as a paged list with pull-to-refresh and pull-up loading,
 * and opens a detail screen for the tapped comment. onRefresh resets page to 1 and onLoadMore
 * raises it, and both call loadComments, which fetches 10 items per page. loadComments uses the
 * refreshing and loadingMore flags to decide whether to replace or append to the list it shares
 * with the adapter. Every reply clears both flags, and a failed load-more puts the page back.
 * onCreate triggers the first load through autoRefresh.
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
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.adapter.MyCommentAdapter;
import brinevik.com.chinaculture.part.my.api.MyCommentListBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class MyCommentActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set by onRefresh and onLoadMore, each only while neither flag is set, and cleared by
     * loadComments on every reply or failure.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private MyCommentAdapter commentAdapter;
    /**
     * 1-based page. A failed load-more steps it back: 3 goes to 4 before the request and back to 3
     * on a null body.
     */
    private int page = 1;
    private final String tag = "MyCommentActivity";
    /**
     * Shared by reference with commentAdapter and indexed by onItemClick.
     */
    private List<MyCommentListBean.MyCommentListResponse.DataBean> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires onRefresh for the first page. refreshLayout must already be set by initData during
        // super.onCreate.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("\u6211\u7684\u8bc4\u8bba\u9875\u9762");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("\u8bc4\u8bba\u5217\u8868", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new MyCommentAdapter(this, comments);
        recyclerView.setAdapter(commentAdapter);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        commentAdapter.setItemClickListener(this);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!refreshing && !loadingMore) {
            // Clears any no-more-data state so loading can go on after the refresh.
            this.refreshLayout.setNoMoreData(false);
            refreshing = true;
            page = 1;
            loadComments();
        }
    }

    /**
     * 获取评论列表
     */
    private void loadComments(){
        // Sends the account id, a page size of 10 and the current page.
        Map params = new MyCommentListBean(MyApplication.accountId, 10, page).getMap();
        Log.i(tag, "getData: " + new GsonBuilder().create().toJson(params));
        ApiClient.getRetrofit().create(MyService.class).myCommentList(params)
                .enqueue(new Callback<MyCommentListBean.MyCommentListResponse>() {
                    @Override
                    public void onResponse(Call<MyCommentListBean.MyCommentListResponse> call, Response<MyCommentListBean.MyCommentListResponse> response) {
                        MyCommentListBean.MyCommentListResponse commentInfo = response.body();
                        boolean success;
                        // showEmpty is called on every reply, before any branch runs;
                        // showNetworkError is called only in onFailure.
                        recyclerView.showEmpty();
                        if (commentInfo == null) {
                            // 返回数据为空
                            success = false;
                            Log.i(tag, "onResponse: \u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
                            if (loadingMore) {
                                page--;
                            }
                        }else if (commentInfo.getResult() == 1) {
                            // 获取数据成功
                            success = true;
                            // A refresh turns a null data list into an empty list rather than
                            // keeping the old comments.
                            if (refreshing) {
                                comments.clear();
                                if (commentInfo.getData() != null) {
                                    comments.addAll(commentInfo.getData());
                                }
                            } else if (loadingMore) {
                                if (commentInfo.getData() != null && commentInfo.getData().size() != 0) {
                                    comments.addAll(commentInfo.getData());
                                }
                            }
                            commentAdapter.notifyDataSetChanged();
                        } else if (commentInfo.getResult() == 0) {
                            // 无数据
                            success = true;
                            Log.i(tag, "onResponse: noData");
                            if (loadingMore) {
                                // An empty load-more keeps the existing comments and marks the end
                                // of the data. An empty refresh clears the list instead.
                                page--;
                                refreshLayout.finishLoadMore(0, true, true);
                            } else if (refreshing) {
                                // A refresh with no data empties the list.
                                comments.clear();
                                commentAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // 获取数据失败
                            success = false;
                            // Any other result shows the server message as a toast.
                            MessageUtils.showToast(getActivity(), commentInfo.getMsg());
                            Log.i(tag, "onResponse: " + commentInfo.getMsg());
                            if (loadingMore) {
                                page--;
                            }
                        }
                        // success is true for results 1 and 0 and false otherwise. Both flags are
                        // cleared for every reply.
                        refreshLayout.finishLoadMore(success);
                        refreshLayout.finishRefresh(success);
                        refreshing = false;
                        loadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<MyCommentListBean.MyCommentListResponse> call, Throwable throwable) {
                        Log.e(tag, "onFailure:", throwable);
                        // Only the running load is finished as failed, and then the list switches
                        // to its network-error view.
                        if(loadingMore){
                            loadingMore = false;
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                        if(refreshing){
                            refreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                        recyclerView.showNetworkError();
                    }
                });
    }

    @Override
    public void onItemClick(View v, int position) {
        // position must be a valid index into comments; the tapped comment's article id is passed
        // on.
        MyCommentListBean.MyCommentListResponse.DataBean bean = comments.get(position);
        Intent intent = new Intent(this, CommentDetailActivity.class);
        intent.putExtra("article_id", bean.getArticle_id());
        startActivity(intent);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Ignored while a load is running. The page raised here is lowered again by loadComments
        // if the request fails.
        if (!refreshing && !loadingMore) {
            loadingMore = true;
            page++;
            loadComments();
        }
    }
}
