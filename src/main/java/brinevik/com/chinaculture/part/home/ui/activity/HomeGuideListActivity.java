package brinevik.com.chinaculture.part.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.adapter.GuideListAdapter;
import brinevik.com.chinaculture.part.home.api.GuideListBean;
import brinevik.com.chinaculture.part.home.model.impl.GuideListLoader;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class HomeGuideListActivity extends BaseActivity
        implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FloatingActionButton returnTopButton;

    /**
     * 1-based page number sent in each request. Load-more increments it before the request, and a
     * failed or no-data load-more decrements it again, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * The adapter was built on this exact list, so it is only changed in place and then followed
     * by notifyDataSetChanged.
     */
    private List<GuideListBean.GuideListResponse.DataBean> guideList = new ArrayList<>();
    private GuideListAdapter adapter;
    private String label;
    private GuideListLoader guideModel = new GuideListLoader();
    private final String TAG = "HomeGuideListActivity";
    /**
     * These flags mark which operation has a request in flight. The callbacks read them to tell a
     * refresh from a load-more.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // autoRefresh runs onRefresh, so the first page loads through the same path as a manual
        // pull. refreshLayout is only assigned in initData, so this relies on the base onCreate
        // having run it.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("栏目文章列表页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_guide_list;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        label = intent.getStringExtra("label");

        showTitleWithNavigation(title, R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new GuideListAdapter(this, guideList);
        recyclerView.setAdapter(adapter);
        returnTopButton = (FloatingActionButton) findViewById(R.id.fb_return_top);
        returnTopButton.setOnClickListener(this);
        returnTopButton.hide();

        adapter.setOnItemClickListener(this);

        // The cast holds because a LinearLayoutManager was set on this view earlier in initData.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions are 0-based, so the button appears once position 3, the fourth item,
                // is the first one visible. It hides again at positions 0 to 2.
                if (layoutManager.findFirstVisibleItemPosition() > 2) {
                    returnTopButton.show();
                } else {
                    returnTopButton.hide();
                }
            }
        });
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isRefreshing && !isLoadingMore) {
            isRefreshing = true;
            // Resets to the first page. guideList is only cleared when the response arrives, so
            // the old rows stay visible while loading.
            page = 1;
            loadGuides();
        }
    }

    public void loadGuides() {
        // Page size is fixed at 10. For example, the second load-more after a refresh sends page 3
        // and asks for rows 21 to 30.
        HashMap<String, Object> map = new GuideListBean(page, 10, label).getMap();
        Log.i(TAG, "getData: " + map.toString());
        guideModel.loadGuideList(map,
                new retrofit2.Callback<GuideListBean.GuideListResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<GuideListBean.GuideListResponse> call, Response<GuideListBean.GuideListResponse> response) {
                        GuideListBean.GuideListResponse guideResponse = response.body();
                        boolean isSuccess = true;
                        recyclerView.showEmpty();
                        if (guideResponse == null) {
                            Log.i(TAG, "onResponse: 返回数据为空");
                            isSuccess = false;
                            // Undoes the increment made in onLoadMore, so the same page is
                            // requested again next time.
                            if (isLoadingMore) {
                                page--;
                            }

                        } else if (guideResponse.getResult() == 1) {
                            if (isRefreshing) {
                                guideList.clear();
                                if (guideResponse.getData() != null) {
                                    guideList.addAll(guideResponse.getData());
                                }
                            } else if (isLoadingMore) {
                                if (guideList != null && guideList.size() != 0) {
                                    guideList.addAll(guideResponse.getData());
                                }
                            }
                            adapter.notifyDataSetChanged();

                        } else if (guideResponse.getResult() == 0) {
                            //没有更多的数据了
                            Log.i(TAG, "onResponse: noData");
                            // On load-more, this rolls the page back and finishes with the
                            // no-more-data flag so the footer stops offering more. On refresh, a
                            // result of 0 leaves the current list untouched.
                            if (isLoadingMore) {
                                page--;
                                refreshLayout.finishLoadMore(0, true, true);

                            }

                        } else {
                            // Any other result code shows the server's message. isSuccess false
                            // makes both finish calls below report failure.
                            isSuccess = false;
                            MessageUtils.showToast(getActivity(), guideResponse.getMsg());
                            Log.i(TAG, "onResponse: " + guideResponse.getMsg());
                            if (isLoadingMore) {
                                page--;

                            }
                        }
                        // Both finish calls run after every response, whichever operation was
                        // active. Both flags are then cleared so the next pull or scroll can start
                        // a request.
                        refreshLayout.finishLoadMore(isSuccess);
                        refreshLayout.finishRefresh(isSuccess);
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GuideListBean.GuideListResponse> call, Throwable t) {
                        // Unlike onResponse, this only finishes the active operation and clears
                        // its flag. A failed load-more also gives back its page.
                        recyclerView.showNetworkError();
                        Log.e(TAG, "onFailure: ", t);
                        if (isRefreshing) {
                            refreshLayout.finishRefresh(false);
                            isRefreshing = false;
                        }

                        if (isLoadingMore) {
                            refreshLayout.finishLoadMore(false);
                            isLoadingMore = false;
                            page--;

                        }

                    }
                });
    }

    @Override
    public void onItemClick(View item, int position) {
        // position indexes guideList directly, which matches the adapter because both use the same
        // list.
        Intent intent = new Intent(HomeGuideListActivity.this, ArticleActivity.class);
        intent.putExtra("article_id",
                guideList.get(position).getArticle_id());
        startActivity(intent);

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isRefreshing && !isLoadingMore) {
            // Clears any no-more-data state left by an earlier empty page before asking for the
            // next one.
            refreshLayout.setNoMoreData(false);
            isLoadingMore = true;
            page++;
            loadGuides();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_return_top:
                recyclerView.smoothScrollToPosition(0);
                break;

        }
    }

}
