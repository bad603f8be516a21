/*
 * Lists one user's articles, with pull-to-refresh and paged load-more. The userId comes from the
 * fragment arguments. onViewCreated triggers an automatic refresh, which goes through onRefresh.
 * The refreshing and loadingMore flags allow only one request at a time. loadArticles fetches the
 * current page through HisArticleImpl, and its callback merges the results into articles, sorts
 * them by time, updates the adapter, finishes the refresh-layout indicators and clears the flags.
 * Tapping an item opens ArticleActivity with that article's id.
 */
package brinevik.com.chinaculture.part.community.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.model.HisArticleImpl;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.my.adapter.ManuscriptsAdapter;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean;

public class ArticleListFragment extends Fragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private ManuscriptsAdapter adapter;
    /**
     * Pages start at 1. A failed or empty load-more rolls the number back, so the next attempt
     * asks for the same page again.
     */
    private int page = 1;
    /**
     * While either flag is set, new refresh and load-more requests are ignored. Both flags are
     * cleared when the callback finishes.
     */
    private boolean refreshing, loadingMore;
    private final String TAG = "MyIdCardActivity";

    /**
     * The adapter is built on this same list object, so the list must be changed in place and
     * never reassigned.
     */
    private List<ManuscriptsListBean.ManuscriptsListResponse.DataBean> articles = new ArrayList<>();
    private HisArticleImpl hisArticleImpl = new HisArticleImpl();
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, or this line throws. If the "userId" key is
        // missing, userId is null.
        userId = getArguments().getString("userId");
        return inflater.inflate(R.layout.fragment_his_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews must run first, so the listener is registered before autoRefresh starts the
        // first load through onRefresh.
        refreshLayout.autoRefresh();
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ManuscriptsAdapter(getContext(), articles, true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (refreshing || loadingMore) return;
        // Clearing the no-more-data state turns load-more back on after an earlier load reached
        // the last page.
        refreshlayout.setNoMoreData(false);
        page = 1;
        refreshing = true;
        loadArticles();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (refreshing || loadingMore) return;
        loadingMore = true;
        // The page number goes up before the request is sent, and each failing branch of the
        // callback undoes it.
        page++;
        loadArticles();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), ArticleActivity.class);
        // The position indexes articles, the list the adapter was built with, so item positions
        // and list entries match.
        intent.putExtra("article_id", articles.get(position).getArticle_id());
        startActivity(intent);
    }

    private void loadArticles() {
        hisArticleImpl.loadManuscripts(userId, page, new retrofit2.Callback<ManuscriptsListBean.ManuscriptsListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ManuscriptsListBean.ManuscriptsListResponse> call, Response<ManuscriptsListBean.ManuscriptsListResponse> response) {
                boolean isSuccess = true;
                ManuscriptsListBean.ManuscriptsListResponse body = response.body();
                recyclerView.setNoData("您暂时没有文章发布");
                if (body == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    // When the body is null, a pending load-more gives back its page increment.
                    if (loadingMore) page--;
                    isSuccess = false;
                } else if (body.getResult() == 1) {
                    // A refresh replaces the whole list, while a load-more appends only a
                    // non-null, non-empty page.
                    if (refreshing) {
                        articles.clear();
                        articles.addAll(body.getData());
                    } else if (loadingMore && body.getData() != null && body.getData().size() != 0) {
                        articles.addAll(body.getData());
                    }
                    // The list is sorted ascending by time. For example, items with times 300 and
                    // 100 compare as 300 - 100 = 200, which is positive, so the item with time 100
                    // comes first. The whole list is sorted again after each page is added.
                    Collections.sort(articles, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTime((ManuscriptsListBean.ManuscriptsListResponse.DataBean) o1, (ManuscriptsListBean.ManuscriptsListResponse.DataBean) o2);
                        }

                        public int compareByTime(ManuscriptsListBean.ManuscriptsListResponse.DataBean a, ManuscriptsListBean.ManuscriptsListResponse.DataBean b) {
                            return a.getTime() - b.getTime();
                        }
                    });
                    adapter.notifyDataSetChanged();
                } else if (body.getResult() == 0) {
                    Log.i(TAG, "onResponse: noData");
                    if (loadingMore) {
                        page--;
                        refreshLayout.finishLoadMore(0, true, true);
                    }
                } else {
                    // Any other result code shows the server message and counts as a failure.
                    MessageUtils.showToast(getContext(), body.getMsg());
                    Log.i(TAG, "onResponse: " + body.getMsg());
                    if (loadingMore) page--;
                    isSuccess = false;
                }
                // Both indicators are finished whichever mode was active, so the refresh layout
                // never stays spinning.
                refreshLayout.finishLoadMore(isSuccess);
                refreshLayout.finishRefresh(isSuccess);

                // Clearing the flags here allows the next refresh or load-more to start.
                refreshing = false;
                loadingMore = false;

            }

            @Override
            public void onFailure(retrofit2.Call<ManuscriptsListBean.ManuscriptsListResponse> call, Throwable t) {
                Log.e(TAG, "onFailure:", t);
                // On a network failure, only the mode that was active is finished and unwound, and
                // then the list shows its network-error state.
                if (loadingMore) {
                    loadingMore = false;
                    page--;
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
}
