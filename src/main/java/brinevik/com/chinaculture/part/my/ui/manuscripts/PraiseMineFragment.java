/*
 * Shows a paged list of reward records for MyApplication.accountId, fetched through
 * MyService.rewardlist with Retrofit and drawn by RewardAdapter inside a SmartRefreshLayout. A
 * pull to refresh resets pageNo to 1 and replaces the list. A load-more increments pageNo first
 * and appends the next page. Both end in loadData, whose callback finishes the matching gesture.
 * The isRefreshing and isLoadingMore flags let only one request run at a time, and every failed
 * load-more steps pageNo back so the same page is asked for again.
 */
package brinevik.com.chinaculture.part.my.ui.manuscripts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.adapter.RewardAdapter;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.RewardBean;
import brinevik.com.chinaculture.util.MessageUtils;

public class PraiseMineFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    private final String tag = "PraiseMineFragment";
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recycler;
    private RewardAdapter adapter;

    /**
     * The same list instance is handed to RewardAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RewardBean.RewardResponse.DataBean> rewardList = new ArrayList<>();
    /**
     * One-based number of the last page requested.
     */
    private int pageNo = 1;
    /**
     * Set by onRefresh or onLoadMore before a request and cleared in the callback. While either
     * flag is true, new gestures are ignored.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manuscripts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Starts the first load through the refresh path, so onRefresh runs with pageNo 1.
        refreshLayout.autoRefresh();
    }

    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recycler = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RewardAdapter(getContext(), rewardList);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }


    // pull to refresh: reload the first page
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!isRefreshing && !isLoadingMore) {
            // Clears the no-more-data state that an empty load-more sets, so loading more works
            // again after a refresh.
            refreshLayout.setNoMoreData(false);
            isRefreshing = true;
            pageNo = 1;
            loadData();
        }
    }

    public void loadData() {

        // Built from the current pageNo, so callers must set pageNo before calling.
        RewardBean rewardBean = new RewardBean(MyApplication.accountId, pageNo, 10);
        Map<String, Object> map = rewardBean.getMap();
        // Logs the request parameters as JSON.
        Log.i(tag, "getData: " + new GsonBuilder().create().toJson(map));
        ApiClient.getRetrofit().create(MyService.class)
                .rewardlist(map)
                .enqueue(new Callback<RewardBean.RewardResponse>() {
                    @Override
                    public void onResponse(Call<RewardBean.RewardResponse> call, Response<RewardBean.RewardResponse> response) {
                        boolean isSuccess = false;
                        RewardBean.RewardResponse rewardResponse = response.body();
                        // Runs for every response before the result code is checked.
                        recycler.showEmpty();
                        if (rewardResponse == null) {
                            Log.i(tag, "onResponse: 返回数据为空");
                            isSuccess = false;
                            // onLoadMore already incremented pageNo, and undoing it makes the next
                            // load-more request the same page again. For example, if page 3 fails,
                            // pageNo returns to 2.
                            if (isLoadingMore) {
                                pageNo--;
                            }
                        } else if (rewardResponse.getResult() == 1) {
                            if (isRefreshing) {
                                rewardList.clear();
                                if (rewardResponse.getData() != null) {
                                    rewardList.addAll(rewardResponse.getData());
                                }
                                isSuccess = true;
                            } else if (isLoadingMore) {
                                if (rewardResponse.getData() != null && rewardResponse.getData().size() != 0) {
                                    rewardList.addAll(rewardResponse.getData());
                                    isSuccess = true;
                                } else {
                                    refreshLayout.finishLoadMore(0, true, true);
                                    isSuccess = true;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (rewardResponse.getResult() == 0) {
                            Log.i(tag, "onResponse: noData");
                            isSuccess = true;
                            if (isLoadingMore) {
                                pageNo--;
                                refreshLayout.finishLoadMore(0, true, true);
                            }
                            // A refresh that finds nothing empties the list.
                            if (isRefreshing) {
                                rewardList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            isSuccess = false;
                            MessageUtils.showToast(getContext(), rewardResponse.getMsg());
                            Log.i(tag, "onResponse: " + rewardResponse.getMsg());
                            if (isLoadingMore) {
                                pageNo--;
                            }
                        }

                        // Only the pending gesture is finished and its flag cleared, so the guards
                        // in onRefresh and onLoadMore accept the next one.
                        if (isLoadingMore) {
                            refreshLayout.finishLoadMore(isSuccess);
                            isLoadingMore = false;
                        }
                        if (isRefreshing) {
                            refreshLayout.finishRefresh(isSuccess);
                            isRefreshing = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<RewardBean.RewardResponse> call, Throwable t) {
                        Log.e(tag, "onFailure:", t);
                        if (isLoadingMore) {
                            isLoadingMore = false;
                            pageNo--;
                            refreshLayout.finishLoadMore(false);
                        }
                        if (isRefreshing) {
                            isRefreshing = false;
                            refreshLayout.finishRefresh(false);
                        }
                        recycler.showNetworkError();

                    }
                });
    }

    // load the next page
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNo is incremented before loadData reads it, so after page 1 this requests page 2.
        if (!isRefreshing && !isLoadingMore) {
            isLoadingMore = true;
            pageNo++;
            loadData();
        }
    }
}
