/*
 * Shows an article's comments in a pull-to-refresh list and lets the user hide or show each one.
 * Both gestures of the SmartRefreshLayout lead into loadComments. It reads the shared page number
 * and the refreshing and loadingMore flags to decide whether the response replaces or extends the
 * comments list that the adapter draws. onRefresh or onLoadMore sets a flag before the request and
 * the callback clears it, so a gesture that arrives while a request is pending is ignored. Tapping
 * a row opens a confirm dialog whose positive button calls hideComment or showComment, and these
 * change the row's state only after the server returns result 1.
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

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.api.AllCommentListBean;
import brinevik.com.chinaculture.part.my.adapter.CommentAdapter;
import brinevik.com.chinaculture.part.my.api.CommentControllerBean;
import brinevik.com.chinaculture.part.my.presenter.CommentPresenter;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class CommentDetailActivity extends BaseActivity implements OnLoadMoreListener,OnRefreshListener,OnItemClickListener{


    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private CommentAdapter adapter;
    /**
     * onRefresh resets it to 1 and onLoadMore raises it. Failed or result-0 load-mores lower it
     * again, so it tracks the last page requested successfully.
     */
    private int page = 1;//评论分页页码，上拉加载时递增
    /**
     * True from onRefresh until its response arrives; it tells loadComments to replace the list
     * instead of appending, and it makes onLoadMore ignore pulls meanwhile.
     */
    private boolean refreshing;
    /**
     * True from onLoadMore until its response arrives; it tells loadComments to append and to roll
     * page back on failure.
     */
    private boolean loadingMore;
    private String articleId;
    private final String TAG = "CommentDetailActivity";
    /**
     * Issues the page fetch and the hide and show requests, each with articleId.
     */
    private CommentPresenter commentApi = new CommentPresenter();
    //评论列表
    private List<AllCommentListBean.AllCommentListResponse.DataBean.CommentBean> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts the first load: autoRefresh plays the pull-down animation and fires onRefresh, so
        // page 1 comes through the same path as a manual pull. refreshLayout must already be bound
        // by initData here.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("评论详情页面");
    }

    @Override
    public void initData() {
        showTitleWithNavigation("评论详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The article whose comments are listed; every request sends it along with the page or
        // comment id.
        articleId=getIntent().getStringExtra("article_id");
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refresh_layout);
        recyclerView=(EmptyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommentDetailActivity.this));
        refreshLayout.setOnLoadMoreListener(CommentDetailActivity.this);
        refreshLayout.setOnRefreshListener(CommentDetailActivity.this);
        // The adapter is given the comments list itself, and loadComments, hideComment and
        // showComment change that list in place and then call notifyDataSetChanged.
        adapter=new CommentAdapter(this,comments);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(CommentDetailActivity.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Lets the anonymous callbacks reach the activity, because inside them this refers to the
     * callback object.
     */
    public AppCompatActivity getActivity() {
        return this;
    }


    @Override
    public void onRefresh(RefreshLayout layout) {
        // A pull while any page request is pending is dropped, so a refresh and a load-more never
        // change page or the list at the same time.
        if(loadingMore || refreshing) return;
        //下拉刷新
        refreshing = true;
        page = 1;//第一页
        // Clears the no-more-data state that an empty load-more sets with finishLoadMore(0, true,
        // true), so pulling up works again after a refresh.
        layout.setNoMoreData(false);
        loadComments();
    }

    public void loadComments() {
        commentApi.fetchAllComments(articleId, page, new Callback<AllCommentListBean.AllCommentListResponse>() {

            @Override
            public void onResponse(Call<AllCommentListBean.AllCommentListResponse> call, Response<AllCommentListBean.AllCommentListResponse> response) {
                AllCommentListBean.AllCommentListResponse data = response.body();
                boolean success = false;
                recyclerView.showEmpty();
                if (data != null) {//数据成功返回
                    // Result 1 means a page of data, 0 means the server has none, and any other
                    // value is an error.
                    if (data.getResult() == 1) {//९( ᐛ )و加载新数据成功
                        if(refreshing){//下拉刷新
                            // A refresh replaces the whole list with page 1; if getData() is null
                            // the list is left empty.
                            comments.clear();
                            if (data.getData() != null) {
                                comments.addAll(data.getData().getComment());
                            }
                        }else  if(loadingMore) { //上拉加载更多
                            // A load-more appends the page; an empty page instead marks the footer
                            // as having no more data, with zero delay.
                            if (data.getData() != null && data.getData().getComment().size() != 0) {
                                comments.addAll(data.getData().getComment());
                            } else if (data.getData() != null && data.getData().getComment().size() == 0) {
                                refreshLayout.finishLoadMore(0, true, true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // success feeds both finish calls below; result 0 also counts as success,
                        // so the animation ends normally.
                        success = true;
                    } else if (data.getResult() == 0){
                        Log.i(TAG, "onResponse: noData");
                        if (loadingMore) {
                            // Undo the increment from onLoadMore so the next pull-up asks for the same page
                            // again. For example, page 3 returns no data, page goes back to 2, and
                            // the next pull-up requests 3 again.
                            page--;
                            refreshLayout.finishLoadMore(0, true,true);
                        }
                        success = true;
                    } else {//数据出错
                        // On an error result a load-more rolls back its increment, while a refresh
                        // keeps page at 1.
                        if (loadingMore) {
                            page--;
                        }
                    }
                } else {//数据返回为空
                    Log.i(TAG, "onResponse: 返回数据为空");
                    if (loadingMore) {
                        page--;
                    }
                }
                // Both calls run whichever gesture started the request. The flags are cleared
                // after them in every branch, so the guards in onRefresh and onLoadMore let the next gesture
                // through.
                refreshLayout.finishLoadMore(success);//上拉加载更多完成
                refreshLayout.finishRefresh(success);//下拉刷新完成
                refreshing = false;
                loadingMore = false;
            }

            @Override
            public void onFailure(Call<AllCommentListBean.AllCommentListResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                // A network failure switches the list to its network-error view and ends only the
                // gesture that started this request, clearing its flag so the next gesture is
                // accepted.
                recyclerView.showNetworkError();
                // Rolls back the load-more increment, for example page 2 becomes 1, so the same
                // page is requested on the next pull.
                if (loadingMore) {
                    loadingMore = false;
                    page--;
                    refreshLayout.finishLoadMore(false);
                }
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, final int position) {
        // State -1 is treated as hidden and 0 as shown, and the dialog offers the opposite action;
        // any other state does nothing.
        switch (comments.get(position).getState()) {
            case -1:
                new NoticeDialog(this)
                        .setMessage("真的要显示这篇评论吗？")
                        .setPositiveButton("确认", new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                showComment(position);
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case 0:
                new NoticeDialog(this)
                        .setMessage("真的要隐藏这篇评论吗？")
                        .setPositiveButton("确认", new NoticeDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                hideComment(position);
                            }
                        }).setNegativeButton("取消", null).show();
                break;
        }
    }
    /**
     * Asks the server to hide the tapped comment. The local row is set to -1 only on result 1, so
     * on any failure the list keeps its old state, and both callbacks dismiss the loading dialog.
     */
    public void hideComment(final int position) {
        //显示进度动画
        LoadingDialogManager.showLoading(this);
        commentApi.hideComment(articleId, comments.get(position).getComment_id(), new Callback<CommentControllerBean.CommentControllerResponse>() {
            @Override
            public void onResponse(Call<CommentControllerBean.CommentControllerResponse> call, Response<CommentControllerBean.CommentControllerResponse> response) {
                LoadingDialogManager.dismissLoading();
                CommentControllerBean.CommentControllerResponse data = response.body();
                if (data != null) {//数据成功返回
                    if (data.getResult() == 1) {//操作成功
                        MessageUtils.showToast(getActivity(), "已隐藏");
                        comments.get(position).setState(-1);
                        adapter.notifyDataSetChanged();
                    } else { //数据出错
                        Log.i(TAG, "onResponse: " + data.getMsg());
                        MessageUtils.showToast(getActivity(), "操作失败：" + data.getMsg());
                    }
                } else {//数据返回为空
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "操作失败：返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<CommentControllerBean.CommentControllerResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "操作失败：网络连接失败");
            }
        });
    }

    /**
     * Mirror of hideComment: it sets the row's state to 0 on result 1 and otherwise shows the
     * server's message or a network error in a toast.
     */
    public void showComment(final int position) {
        //显示进度动画
        LoadingDialogManager.showLoading(this);
        commentApi.showComment(articleId, comments.get(position).getComment_id(), new Callback<CommentControllerBean.CommentControllerResponse>() {
            @Override
            public void onResponse(Call<CommentControllerBean.CommentControllerResponse> call, Response<CommentControllerBean.CommentControllerResponse> response) {
                LoadingDialogManager.dismissLoading();
                CommentControllerBean.CommentControllerResponse data = response.body();
                if (data != null) {//数据成功返回
                    if (data.getResult() == 1) {//操作成功
                        MessageUtils.showToast(getActivity(), "已显示");
                        comments.get(position).setState(0);
                        adapter.notifyDataSetChanged();
                    } else { //数据出错
                        Log.i(TAG, "onResponse: " + data.getMsg());
                        MessageUtils.showToast(getActivity(), "操作失败：" + data.getMsg());
                    }
                } else {//数据返回为空
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "操作失败：返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<CommentControllerBean.CommentControllerResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "操作失败：网络连接失败");
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // Same guard as onRefresh; the increment happens only after it passes, so a dropped pull
        // leaves page unchanged.
        if(loadingMore || refreshing) return;
        //上拉加载更多
        loadingMore = true;
        // Moves to the next page, for example 1 becomes 2. loadComments undoes this on a network
        // failure, a null body, result 0 or an error result.
        page++;
        loadComments();
    }
}
