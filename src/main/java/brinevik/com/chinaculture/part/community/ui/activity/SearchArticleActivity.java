/*
 * Searches articles by the keyword in the search box and shows them as a paged list with
 * pull-to-refresh and load-more. The keyboard search action starts a refresh. Both refresh and
 * load-more go through loadData, which posts the keyword, the server-issued key id and the page
 * number as JSON and handles the reply asynchronously. The isRefreshing and isLoadingMore flags
 * stop the two kinds of request from overlapping, and each response or failure clears both flags.
 * A refresh replaces the articles list that the adapter shows; a load-more appends to it.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.adapter.ArticleAdapter;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.part.home.api.SearchBean;

public class SearchArticleActivity extends BaseActivity implements TextView.OnEditorActionListener, OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private EditText et;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    /**
     * True from onLoadMore starting a request until that request's response or failure. While it
     * is set, neither onLoadMore nor onRefresh starts another request.
     */
    private boolean isLoadingMore;
    private boolean isRefreshing;
    /**
     * Key id taken from a successful refresh response and sent with every later request, so
     * load-more pages belong to that search. onEditorAction clears it when a new keyword is
     * searched.
     */
    private String keyId;
    /**
     * One-based page number sent to the server. It is raised before a load-more request and
     * lowered again when that page comes back empty or fails, so the next load-more asks for the
     * same page.
     */
    private int page = 1;
    private final String TAG = SearchArticleActivity.class.getSimpleName();
    /**
     * The adapter is built over this list. Responses change it in place and then notify the
     * adapter.
     */
    private List<SearchBean.SearchResponse.ArticlesBean> articles = new ArrayList<>();
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        et = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ArticleAdapter(this, articles);
        recyclerView.setAdapter(adapter);

        et.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_article;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    // load more: next page
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isLoadingMore && !isRefreshing) {
            isLoadingMore = true;
            page++;
            loadData();
        }
    }

    // refresh: back to the first page
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isRefreshing && !isLoadingMore) {
            isRefreshing = true;
            page = 1;
            // Clears any no-more-data state left by an earlier load-more that reached the last
            // page, so loading more works again after a refresh.
            refreshLayout.setNoMoreData(false);
            loadData();
        }
    }

    private void loadData() {
        // The page size is fixed at 10, and keyId is null until the first successful refresh of a keyword.
        String json = JsonUtil.toJson(new SearchBean(getKeyword(), keyId, page, 10));
        Log.i(TAG, "getData: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        Call<SearchBean.SearchResponse> search = ApiClient.getRetrofit()
                .create(HomeService.class).search(requestBody);

        search.enqueue(new Callback<SearchBean.SearchResponse>() {
            @Override
            public void onResponse(Call<SearchBean.SearchResponse> call, Response<SearchBean.SearchResponse> response) {
                SearchBean.SearchResponse body = response.body();
                boolean success = true;
                recyclerView.showEmpty();
                if (body == null) {
                    success = false;
                    Log.i(TAG, "onResponse: 返回数据为空");
                } else if (body.getResult() == 1) {
                    if (isRefreshing) {
                        // Only a refresh stores the key id and replaces the list. A null article
                        // list leaves the list empty.
                        keyId = body.getKey_id();
                        articles.clear();
                        if (body.getArticles() != null) {
                            articles.addAll(body.getArticles());
                        }
                    } else if (isLoadingMore) {
                        if (body.getArticles() != null && body.getArticles().size() != 0) {
                            articles.addAll(body.getArticles());
                        } else {
                            // An empty page undoes the increment from onLoadMore. For example,
                            // after page 3 returns nothing, page goes back to 2 and the footer is
                            // finished with no more data.
                            page--;
                            refreshLayout.finishLoadMore(0, true, true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (body.getResult() == 0) {
                    Log.i(TAG, "onResponse: noData");
                    if (isLoadingMore) {
                        page--;
                        refreshLayout.finishLoadMore(0, true, true);
                    } else if (isRefreshing) {
                        // No match for a new keyword: the previous keyword's results go.
                        articles.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    success = false;
                }
                // Both finish calls are made whichever request ran. The flags are cleared last so
                // that another pull can start.
                refreshLayout.finishLoadMore(success);
                refreshLayout.finishRefresh(success);
                isRefreshing = false;
                isLoadingMore = false;
            }

            @Override
            public void onFailure(Call<SearchBean.SearchResponse> call, Throwable t) {
                recyclerView.showNetworkError();
                Log.e(TAG, "onFailure: ", t);
                // Only load-more changed page beforehand; a failed refresh keeps page at 1.
                if (isLoadingMore) page--;
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishRefresh(false);
                isRefreshing = false;
                isLoadingMore = false;
                MessageUtils.showToast(getActivity(), "网络连接失败");
            }
        });

    }

    private String getKeyword() {
        // The text is trimmed, so a keyword of only spaces counts as empty in onEditorAction, and
        // leading or trailing spaces are never sent.
        return et.getText().toString().trim();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped position is not used. The activity posts an IntHolder event on the default
        // EventBus and closes.
        EventBus.getDefault().post(new IntHolder(69));
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(getKeyword())) {
                MessageUtils.showToast(getActivity(), "请输入关键字");
            } else {
                // Clearing keyId here makes the next request a fresh search. autoRefresh then runs
                // the refresh animation and calls onRefresh, which sends page 1.
                page = 1;
                keyId = null;
                refreshLayout.autoRefresh();
            }
        }
        // Returning false leaves the editor's own handling of the action in place.
        return false;
    }
}
