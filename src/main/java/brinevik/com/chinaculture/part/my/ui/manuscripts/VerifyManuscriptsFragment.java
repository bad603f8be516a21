/*
 * Lists the account's manuscripts under review, ten per page, with pull-to-refresh and load-more
 * but no item taps. onRefresh and onLoadMore each claim a flag, set page and call loadData. The
 * callback replaces or extends the manuscripts list the adapter also holds, notifies the adapter,
 * finishes the refresh layout and releases the flags. Items stay in server order, since nothing
 * here sorts them.
 */
package brinevik.com.chinaculture.part.my.ui.manuscripts;

import android.os.Bundle;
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

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.adapter.ManuscriptsAdapter;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean.ManuscriptsListResponse;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.MessageUtils;

public class VerifyManuscriptsFragment extends Fragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private ManuscriptsAdapter adapter;
    private int page = 1;
    private final String logTag = "ManuscriptsVerify";
    /**
     * While either flag is set, further pulls are ignored, so only one request runs at a time; the
     * callback clears both.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * The adapter is built over this same list, so it is only changed in place, with clear and
     * addAll.
     */
    private List<ManuscriptsListResponse.DataBean> manuscripts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manuscripts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        refreshLayout.autoRefresh();
    }

    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passes false where the published fragment passes true.
        adapter = new ManuscriptsAdapter(getContext(), manuscripts, false);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshing || loadingMore)
            return;
        // A refresh lifts any no-more-data mark, so load-more works again afterwards.
        this.refreshLayout.setNoMoreData(false);
        refreshing = true;
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshing || loadingMore)
            return;
        loadingMore = true;
        // Raised before the request; every path that gets no new page lowers it again.
        page++;
        loadData();
    }

    public void loadData(){
        // Same request as the published list except the last argument, which is 0 here.
        Map params = new ManuscriptsListBean(MyApplication.accountId,page, 10, 0).getMap();
        Log.i(logTag, "getData: "+ new GsonBuilder().create().toJson(params));
        ApiClient.getRetrofit().create(MyService.class).manuscriptsList(params).enqueue(new retrofit2.Callback<ManuscriptsListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ManuscriptsListResponse> call, Response<ManuscriptsListResponse> response) {
                ManuscriptsListResponse res = response.body();
                boolean success = false;
                recyclerView.showEmpty();
                if (res == null){
                    Log.i(logTag, "onResponse: 返回数据为空");
                    if (loadingMore){
                        page--;
                    }
                }else if (res.getResult() == 1) { // 请求成功
                    success = true;
                    // A refresh replaces the list even when data is null, leaving it empty; a
                    // load-more only appends a non-empty page.
                    if (refreshing) {
                        manuscripts.clear();
                        if (res.getData() != null) {
                            manuscripts.addAll(res.getData());
                        }
                    } else if (loadingMore && res.getData() != null && res.getData().size() != 0) { //获取更多
                        manuscripts.addAll(res.getData());
                    } else if (loadingMore) {
                        page--;
                        refreshLayout.finishLoadMore(0,true,true);
                    }
                    adapter.notifyDataSetChanged();
                } else if (res.getResult() == 0){ //没有更多数据
                    Log.i(logTag, "onResponse: noData");
                    success = true;
                    if (loadingMore){ //上拉更多时页码+1 但是已经没有数据了 需要将页码还原
                        page--;
                        refreshLayout.finishLoadMore(0,true,true);
                    }
                    // A refresh that finds nothing empties the list.
                    if (refreshing) {
                        manuscripts.clear();
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    MessageUtils.showToast(getContext(), res.getMsg());
                    Log.i(logTag, "onResponse: "+res.getMsg());
                    if (loadingMore)
                        page--;
                }
                // Called for both actions; success is false only for a null body or an unknown
                // code.
                refreshLayout.finishLoadMore(success);
                refreshLayout.finishRefresh(success);
                refreshing = false;
                loadingMore = false;
            }
            @Override
            public void onFailure(retrofit2.Call<ManuscriptsListResponse> call, Throwable t) {
                Log.e(logTag, "onFailure:", t);
                if (loadingMore){
                    loadingMore = false;
                    page--;
                    refreshLayout.finishLoadMore(false);
                }
                if (refreshing){
                    refreshing = false;
                    refreshLayout.finishRefresh(false);
                }
                recyclerView.showNetworkError();
            }
        });
    }
}
