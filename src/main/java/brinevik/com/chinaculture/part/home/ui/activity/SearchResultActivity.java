package brinevik.com.chinaculture.part.home.ui.activity;

import okhttp3.RequestBody;
import okhttp3.MediaType;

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

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.adapter.ArticleAdapter;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.part.home.api.SearchBean;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class SearchResultActivity extends BaseActivity
        implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener
{

    private EmptyRecyclerView recyclerView;
    /**
     * ArticleAdapter shares this list by reference, so it is only mutated in place before
     * notifyDataSetChanged.
     */
    private List<SearchBean.SearchResponse.ArticlesBean> articles = new ArrayList<>();
    private ArticleAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set to 1 on refresh and incremented before a load-more. A load-more that fails or returns
     * nothing decrements it again, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Null until the first successful refresh. After that it holds the key_id of the latest
     * refresh response and is sent with every request, including the next refresh.
     */
    private String keyId;
    private String keyword;

    private boolean isRefreshing;
    private boolean isLoadingMore;

    private final String TAG = "SearchResultActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        keyword = getIntent().getStringExtra("keyword");
        // refreshLayout is bound in initData, which must already have run inside super.onCreate.
        // autoRefresh then runs onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initData()
    {
        showTitleWithNavigation("搜索文章", R.mipmap.icon_back_black, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new ArticleAdapter(this, articles);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.sendPageView("文章搜索结果页面");
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_search_result;
    }


    @Override
    public boolean useToolbar()
    {
        return true;
    }

    public AppCompatActivity getActivity()
    {
        return this;
    }

    private void searchArticles()
    {
        SearchBean search = new SearchBean(keyword, keyId, page, 10);
        String json = JsonUtil.toJson(search);
        Log.i(TAG, "getData: " + json);
        // Sent as a raw JSON body rather than form fields, so the server receives exactly the text
        // JsonUtil produced.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                json);
        ApiClient.getRetrofit()
                .create(HomeService.class)
                .search(body)
                .enqueue(new retrofit2.Callback<SearchBean.SearchResponse>()
                {
                    @Override
                    public void onResponse(retrofit2.Call<SearchBean.SearchResponse> call, Response<SearchBean.SearchResponse> response)
                    {
                        SearchBean.SearchResponse searchResponse = response.body();
                        boolean isSuccess = true;
                        recyclerView.showEmpty();
                        if (searchResponse == null)
                        {
                            Log.i(TAG, "onResponse: 返回数据为空");
                            isSuccess = false;

                        } else if (searchResponse.getResult() == 1)
                        {
                            if (isRefreshing)
                            {
                                // Only a refresh updates keyId, so load-more pages keep using the
                                // key from the first page.
                                keyId = searchResponse.getKey_id();
                                articles.clear();
                                if (searchResponse.getArticles() != null)
                                {
                                    articles.addAll(searchResponse.getArticles());
                                }
                            } else if (isLoadingMore)
                            {
                                // An empty page during load-more counts as the end. For example,
                                // an empty page 3 sets page back to 2 and marks no more data,
                                // while isSuccess stays true.
                                if (searchResponse.getArticles() == null ||
                                        searchResponse.getArticles().size() == 0)
                                {
                                    page--;
                                    refreshLayout.finishLoadMore(0, true, true);
                                } else
                                {
                                    articles.addAll(searchResponse.getArticles());
                                }

                            }
                            adapter.notifyDataSetChanged();

                        } else if (searchResponse.getResult() == 0)
                        {
                            //没有匹配的结果
                            Log.i(TAG, "onResponse: noData");
                            // During load-more, rolls the page back and marks no more data. During
                            // refresh, the previous articles are left as they were.
                            if (isLoadingMore)
                            {
                                page--;
                                refreshLayout.finishLoadMore(0, true, true);

                            }

                        } else
                        {
                            // Any other result code counts as a failure. The shared check below
                            // then rolls back the page for a load-more.
                            isSuccess = false;
                        }
                        // Only failures decrement here. The empty-page and result-0 branches
                        // already decremented and keep isSuccess true, so no page is rolled back
                        // twice.
                        if (!isSuccess && isLoadingMore) page--;
                        // Both finish calls and both flag resets run after every response,
                        // whichever operation was active.
                        refreshLayout.finishLoadMore(isSuccess);
                        refreshLayout.finishRefresh(isSuccess);
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void onFailure(retrofit2.Call<SearchBean.SearchResponse> call, Throwable t)
                    {
                        recyclerView.showNetworkError();
                        Log.e(TAG, "onFailure: ", t);
                        MessageUtils.showToast(
                                getActivity(), "网络连接失败");
                        // A failed load-more gives back its page, and the toast appears for both
                        // kinds of failure.
                        if (isLoadingMore) page--;
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                });
    }

    @Override
    public void onItemClick(View item, int position)
    {
        // position maps straight into articles, because the adapter renders this same list.
        SearchBean.SearchResponse.ArticlesBean article = articles.get(position);
        Intent intent = new Intent(SearchResultActivity.this, ArticleActivity.class);
        intent.putExtra("article_id", article.getArticle_id());
        startActivity(intent);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout)
    {
        if (!isLoadingMore && !isRefreshing)
        {
            page = 1;
            isRefreshing = true;
            // Clearing no-more-data here lets load-more work again after a fresh first page.
            refreshLayout.setNoMoreData(false);
            searchArticles();
        }


    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout)
    {
        if (!isLoadingMore && !isRefreshing)
        {
            // Incremented before the request, so searchArticles sends the next page. After page 1,
            // for example, load-more requests page 2.
            page++;
            isLoadingMore = true;
            searchArticles();
        }
    }


}
