/*
 * Shows a paged list of reward records for MyApplication.accountId, requested with the same
 * RewardBean parameters but through MyService.rewardTomelist, whose RewardTomeResponse items
 * RewardListAdapter draws. Pull to refresh reloads page 1 and replaces the list. Load-more
 * increments pageNo and appends. Both gestures feed into loadData. The isRefreshing and
 * isLoadingMore flags admit one request at a time, and the response callback clears both once it
 * has finished the refresh layout. pageNo steps back whenever a load-more brings no new rows or
 * fails, so the next attempt repeats that page number.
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
import brinevik.com.chinaculture.part.my.adapter.RewardListAdapter;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.RewardBean;
import brinevik.com.chinaculture.part.my.api.RewardTomeResponse;
import brinevik.com.chinaculture.util.MessageUtils;

public class PraiseTomeFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    private final String tag = "PraiseTomeFragment";
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recycler;
    private RewardListAdapter adapter;

    /**
     * Shared with RewardListAdapter and changed in place, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<RewardTomeResponse.DataBean> rewardList = new ArrayList<>();
    /**
     * One-based. It starts at 1 and each refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Guard flags: while either is set, onRefresh and onLoadMore do nothing.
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
        // The first load goes through the refresh path, so it clears the list and requests page 1.
        refreshLayout.autoRefresh();
    }

    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recycler = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RewardListAdapter(getContext(), rewardList);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }


    // pull to refresh: reload the first page
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!isRefreshing && !isLoadingMore) {
            // Removes the no-more-data mark left by an earlier empty page, since the list starts
            // over from page 1.
            refreshLayout.setNoMoreData(false);
            isRefreshing = true;
            pageNo = 1;
            loadData();
        }
    }

    /**
     * Public and unguarded. It reads pageNo and the two flags as they stand, so callers must set
     * them first, as onRefresh and onLoadMore do.
     */
    public void loadData() {
        // Requests page pageNo for the current account. The parameters are logged as JSON before
        // the call.
        RewardBean rewardBean = new RewardBean(MyApplication.accountId, pageNo, 10);
        Map<String, Object> map = rewardBean.getMap();
        Log.i(tag, "getData: " + new GsonBuilder().create().toJson(map));
        ApiClient.getRetrofit().create(MyService.class)
                .rewardTomelist(map)
                .enqueue(new Callback<RewardTomeResponse>() {
                    @Override
                    public void onResponse(Call<RewardTomeResponse> call, Response<RewardTomeResponse> response) {
                        boolean isSuccess = false;
                        RewardTomeResponse rewardResponse = response.body();
                        // Runs for every response before the result code is examined.
                        recycler.showEmpty();
                        if (rewardResponse == null) {
                            Log.i(tag, "onResponse: 返回数据为空");
                            isSuccess = false;
                            // An empty body is a failure. A load-more returns pageNo to the last
                            // page that loaded, for example from 3 back to 2.
                            if (isLoadingMore) {
                                pageNo--;
                            }
                        } else if (rewardResponse.getResult() == 1) {
                            // Result 1 always counts as success. An empty load-more page leaves
                            // the list unchanged, steps pageNo back and marks no more data.
                            if (isRefreshing) {
                                rewardList.clear();
                                if (rewardResponse.getData() != null) {
                                    rewardList.addAll(rewardResponse.getData());
                                }
                            } else if (isLoadingMore) {
                                if (rewardResponse.getData() != null && rewardResponse.getData().size() != 0) {
                                    rewardList.addAll(rewardResponse.getData());
                                } else {
                                    pageNo--;
                                    refreshLayout.finishLoadMore(0, true, true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            isSuccess = true;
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

                        // Unlike PraiseMineFragment, both calls run on every response, whichever
                        // operation started it. The flags are cleared afterwards so the guards in
                        // onRefresh and onLoadMore accept the next gesture.
                        refreshLayout.finishLoadMore(isSuccess);
                        refreshLayout.finishRefresh(isSuccess);
                        isRefreshing = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void onFailure(Call<RewardTomeResponse> call, Throwable t) {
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
        // Increments before loadData reads pageNo, so after page 2 this requests page 3. The guard
        // drops gestures while a request is running.
        if (!isRefreshing && !isLoadingMore) {
            isLoadingMore = true;
            pageNo++;
            loadData();
        }
    }
}
