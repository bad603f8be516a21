/*
 * Drives the home screen: a rotating banner, a five-column guide grid, a one-line announcement and
 * a paged article list, all filled by Retrofit calls. After onViewCreated wires the views and
 * shows any cached list, autoRefresh starts the refresh animation, which triggers onRefresh. Both
 * onRefresh and onLoadMore call loadAllData, which fires four independent asynchronous requests.
 * The isRefreshing and isLoadingMore flags and the page counter are shared between those entry
 * points and the list callbacks, and only the list callbacks clear the flags. Taps open
 * WebActivity for banners, HomeGuideListActivity for guide items and ArticleActivity for list
 * items.
 */
package brinevik.com.chinaculture.part.home.ui.fragment;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseBean;
import brinevik.com.chinaculture.app.base.CacheManager;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.ui.WebActivity;
import brinevik.com.chinaculture.part.home.adapter.BannerImageHolder;
import brinevik.com.chinaculture.part.home.adapter.GuideAdapter;
import brinevik.com.chinaculture.part.home.adapter.HomeListAdapter;
import brinevik.com.chinaculture.part.home.api.AnnounceMentResposne;
import brinevik.com.chinaculture.part.home.api.BannerResponse;
import brinevik.com.chinaculture.part.home.api.GudieResponse;
import brinevik.com.chinaculture.part.home.api.HomeListBean;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.home.ui.activity.HomeGuideListActivity;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, com.bigkoo.convenientbanner.listener.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private ConvenientBanner bannerView;
    /**
     * Stays null until the first banner response with result 1 arrives.
     */
    private List<BannerResponse.Databean> bannerList;

    /**
     * Guide grid, laid out with five columns in initViews.
     */
    private RecyclerView gridView;
    /**
     * Announcement line; its visibility is switched by the announcement result.
     */
    private TextView newsText;
    private NestedScrollView scrollView;
    private FloatingActionButton returnTopButton;

    private final String TAG = "HomeFragmgent";
    /**
     * Set only by onRefresh, cleared only in the article list callbacks, so at most one of the two
     * flags is true at a time.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * One-based page index for the article list. A failed or empty load-more decrements it, so the
     * next load-more asks for the same page again.
     */
    private int page = 1;

    private EmptyRecyclerView recyclerView;
    private HomeListAdapter homeListAdapter;
    /**
     * The same list object is handed to HomeListAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<HomeListBean.HomeListResponse.Databean> homeList = new ArrayList<>();

    private GuideAdapter guideAdapter;
    /**
     * Shared with GuideAdapter in the same way; click handling reads positions from it.
     */
    private List<GudieResponse.Databean> guideList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports another page view.
        Analytics.sendPageView("首页");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because the refresh it triggers leads to callbacks that use the
        // views found there.
        refreshLayout.autoRefresh();//加载动画
    }

    /**
     * 读取所有数据
     */
    private void loadAllData() {
        // The four requests run concurrently and may answer in any order. A load-more also
        // re-requests the banner, guide and announcement, not just the next list page.
        loadBanner();
        loadGuide();
        loadHomeList();
        loadAnnouncement();
    }

    /**
     * 公告(单条)
     */
    private void loadAnnouncement() {
        // Used only for logging; the request body built below is made from the same string.
        final String json = JsonUtil.toJson(new BaseBean());
        Log.i(TAG, "initNews: " + json);

        // Only the announcement request sends a JSON body; the other three requests send a
        // parameter map.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        HomeService homeService = ApiClient.getRetrofit()
                .create(HomeService.class);
        Call<AnnounceMentResposne> call = homeService.announcement(requestBody);
        call.enqueue(new Callback<AnnounceMentResposne>() {
            @Override
            public void onResponse(Call<AnnounceMentResposne> call, Response<AnnounceMentResposne> response) {
                AnnounceMentResposne responseObject = response.body();
                if (responseObject != null) {
                    // Result 0 hides the line and result 1 shows the content. Any other result
                    // leaves the current visibility unchanged.
                    if (responseObject.getResult() == 0) {
                        newsText.setVisibility(View.GONE);
                    } else if (responseObject.getResult() == 1) {
                        newsText.setVisibility(View.VISIBLE);
                        newsText.setText(responseObject.getData().getContent());
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<AnnounceMentResposne> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    /**
     * 引导部分
     */
    private void loadGuide() {
        // Only logged; the request itself uses the map built below.
        String json = JsonUtil.toJson(new BaseBean());
        Log.i(TAG, "initGuide: " + json);

        Map<String, String> map = new BaseBean().getBaseMap();

        HomeService homeService = ApiClient.getRetrofit()
                .create(HomeService.class);
        Call<GudieResponse> call = homeService.getGuide(map);
        call.enqueue(new Callback<GudieResponse>() {
            @Override
            public void onResponse(Call<GudieResponse> call, Response<GudieResponse> response) {
                GudieResponse gudieResponse = response.body();
                if (gudieResponse == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getContext(), "返回数据为空");
                } else if (gudieResponse.getResult() == 1) {
                    // Cleared and refilled instead of reassigned because GuideAdapter holds this
                    // exact list.
                    guideList.clear();
                    guideList.addAll(gudieResponse.getData());
                    // Setting the same adapter again makes the grid rebind every cell with the new
                    // items.
                    gridView.setAdapter(guideAdapter);
                } else {
                    Log.i(TAG, "onResponse: " + gudieResponse.getMsg());
                    MessageUtils.showToast(getContext(), "返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<GudieResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    /**
     * 首页列表
     */
    private void loadHomeList() {

        // Requests ten items per page for the current city. For example, after two load-mores from
        // a refresh, page is 3.
        HashMap<String, Object> map = new HomeListBean(MyApplication.getCity(), page, 10).getMap();
        Log.i(TAG, "initList: " + JsonUtil.toJson(map));
        HomeService homeService = ApiClient.getRetrofit()
                .create(HomeService.class);

        Call<HomeListBean.HomeListResponse> call =
                homeService.getHomeList(map);
        call.enqueue(new Callback<HomeListBean.HomeListResponse>() {
            @Override
            public void onResponse(Call<HomeListBean.HomeListResponse> call, Response<HomeListBean.HomeListResponse> response) {

                boolean isSuccess = false;

                HomeListBean.HomeListResponse homeListResponse = response.body();

                // Called for every response before branching on the result.
                recyclerView.showEmpty();

                if (homeListResponse == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    // A null body counts as failure; a pending load-more gives its page number
                    // back.
                    if(isLoadingMore){
                        page--;
                    }
                } else if (homeListResponse.getResult() == 1) {
                    // A refresh replaces the whole list and caches the full response under
                    // "home_list", which initViews reads on the next start.
                    if (isRefreshing) {
                        homeList.clear();
                        if (homeListResponse.getData() != null) {
                            homeList.addAll(homeListResponse.getData());
                        }
                        // 60 * 60 * 24 * 7 = 604800, the number of seconds in seven days.
                        CacheManager.getInstance(getContext()).put("home_list", homeListResponse, 60 * 60 * 24 * 7);
                    } else if (isLoadingMore) {
                        if(homeListResponse.getData() != null && homeListResponse.getData().size() != 0){
                            homeList.addAll(homeListResponse.getData());
                        }
                    }
                    // The whole list is re-sorted by mark, highest first, so appended items are
                    // merged into order rather than left at the end. For example, marks 3, 7, 5
                    // become 7, 5, 3. The sign of the difference decides the order.
                    Collections.sort(homeList, new Comparator<HomeListBean.HomeListResponse.Databean>() {
                        @Override
                        public int compare(HomeListBean.HomeListResponse.Databean o1, HomeListBean.HomeListResponse.Databean o2) {
                            return compareByMark(o1, o2);
                        }
                        public int compareByMark(HomeListBean.HomeListResponse.Databean o1, HomeListBean.HomeListResponse.Databean o2) {
                            return (int) (o2.getMark() - o1.getMark());
                        }
                    });
                    homeListAdapter.notifyDataSetChanged();
                    isSuccess = true;
                } else {
                    // Result 0 means no data. It counts as success, and during load-more it rolls
                    // the page back and marks all data as loaded.
                    if (homeListResponse.getResult() == 0) {
                        Log.i(TAG, "onResponse: noData");
                        isSuccess = true;
                        if(isLoadingMore){
                            page--;
                            refreshLayout.finishLoadMore(0, true, true);//全部数据加载完成调用
                        }
                    } else {
                        // Any other result shows the server message and counts as failure.
                        MessageUtils.showToast(getContext(), homeListResponse.getMsg());
                        Log.i(TAG, "onResponse: " + homeListResponse.getMsg());
                        if(isLoadingMore){
                            page--;
                        }
                        isSuccess = false;
                    }
                }
                // Both finish calls run whichever action was active.
                refreshLayout.finishLoadMore(isSuccess);
                refreshLayout.finishRefresh(isSuccess);
                // Clearing both flags here lets the next onRefresh or onLoadMore proceed.
                isRefreshing = false;
                isLoadingMore = false;
            }

            @Override
            public void onFailure(Call<HomeListBean.HomeListResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                // Only a transport failure shows the network-error state; server-side failures go
                // through onResponse.
                recyclerView.showNetworkError();
                // Only the action that was running is reset and finished as failed.
                if(isLoadingMore){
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

    /**
     * 首页轮播广告
     */
    private void loadBanner() {

        Map<String, String> map = new BaseBean().getBaseMap();

        HomeService service = ApiClient.getRetrofit().create(HomeService.class);
        Call<BannerResponse> call = service.getBanner(map);
        call.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                BannerResponse bannerResponse = response.body();
                if (bannerResponse == null) {
                    // A null banner body shows a toast with empty text.
                    MessageUtils.showToast(getContext(), "");
                    Log.i(TAG, "onResponse: null");
                } else if (bannerResponse.getResult() == 1) {
                    // This list is both the banner's data and the list that onItemClick(int) reads on click.
                    bannerList = bannerResponse.getData();

                    // Pages are rebuilt from the new list, and automatic turning starts at 5000 ms
                    // per page.
                    bannerView.setPages(new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new BannerImageHolder();
                        }
                    }, bannerList)
                            .startTurning(5000L);
                } else {
                    MessageUtils.showToast(getContext(), bannerResponse.getMsg());
                    Log.i(TAG, "onResponse: result != 1");
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                MessageUtils.showToast(getContext(), "网络连接失败");
                Log.i(TAG, "onFailure: ", t);
            }
        });
    }


    private void initViews(View view) {
        gridView = (RecyclerView) view.findViewById(R.id.grid_layout);
        newsText = (TextView) view.findViewById(R.id.tv_news);
        // A TextView runs a marquee only while selected or focused; whether this one scrolls
        // depends on its layout attributes.
        newsText.setSelected(true);

        gridView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        guideAdapter = new GuideAdapter(getContext(), guideList);
        guideAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Guards against a click arriving while the list is empty.
                if (guideList.size() != 0) {
                    GudieResponse.Databean item = guideList.get(pos);
                    Intent intent = new Intent(getContext(), HomeGuideListActivity.class);
                    intent.putExtra("label", item.getLabel());
                    intent.putExtra("title", item.getName());
                    startActivity(intent);
                }
            }
        });

        // Attached while guideList is still empty; the guide response fills it later.
        gridView.setAdapter(guideAdapter);

        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        // Toggles the return-to-top button by scroll distance.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is twice the banner height. For example, with a 300 px banner, hide()
                // is called until the scroll passes 600 px, and show() is called after that.
                if (scrollY < bannerView.getHeight() * 2) {
                    returnTopButton.hide();
                } else {
                    returnTopButton.show();
                }
            }
        });

        returnTopButton = (FloatingActionButton) view.findViewById(R.id.fb_return_top);
        returnTopButton.setOnClickListener(this);
        // Starts hidden to match the initial scroll position of 0.
        returnTopButton.hide();

        homeListAdapter = new HomeListAdapter(getContext(), homeList);
        homeListAdapter.setOnItemClickListener(this);

        // Shows the list from the last successful refresh before any network reply, sorted the
        // same way as fresh data. The next refresh clears it.
        HomeListBean.HomeListResponse homeListResponse = (HomeListBean.HomeListResponse) CacheManager.getInstance(getContext()).get("home_list");
        if (homeListResponse != null) {
            List<HomeListBean.HomeListResponse.Databean> data = homeListResponse.getData();
            Collections.sort(data, new Comparator<HomeListBean.HomeListResponse.Databean>() {
                @Override
                public int compare(HomeListBean.HomeListResponse.Databean o1, HomeListBean.HomeListResponse.Databean o2) {
                    return compareByMark(o1, o2);
                }
                public int compareByMark(HomeListBean.HomeListResponse.Databean o1, HomeListBean.HomeListResponse.Databean o2) {
                    return (int) (o2.getMark() - o1.getMark());
                }
            });
            homeList.addAll(data);
        }
        recyclerView.setAdapter(homeListAdapter);

        bannerView = (ConvenientBanner) view.findViewById(R.id.view_pager);
        bannerView.setOnItemClickListener(this);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-up triggers onLoadMore and pull-down triggers onRefresh; both listeners are this
        // fragment.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("url", bannerList.get(position).getUrl());
        intent.putExtra("title", bannerList.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A new refresh is ignored while a refresh or load-more is still in flight.
        if (!isRefreshing && !isLoadingMore) {
            // Clears the no-more-data state that a result of 0 during load-more may have set, and
            // restarts paging at 1.
            this.refreshLayout.setNoMoreData(false);
            isRefreshing = true;
            page = 1;
            loadAllData();
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        Intent intent = new Intent(getContext(), ArticleActivity.class);
        intent.putExtra("article_id", homeList.get(pos).getArticle_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_return_top:
                scrollToTop();
                break;
            default:
                break;
        }
    }

    private void scrollToTop() {
        // scrollTo moves to the top at once; smoothScrollTo to the same point follows it.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Bumps the page before the request; the list callbacks undo the bump when the load fails
        // or returns nothing.
        if (!isRefreshing && !isLoadingMore) {
            isLoadingMore = true;
            page++;
            loadAllData();
        }
    }
}
