/*
 * Lists the account's published manuscripts in pages of ten, with pull-to-refresh, load-more, and
 * a tap that opens the article. Refresh and load-more each set a flag, adjust page and call
 * loadData. The response callback fills or extends the shared manuscripts list, sorts it by time,
 * notifies the adapter, finishes the refresh layout and clears both flags. The adapter is built
 * over the same list object, and the code only ever changes that list in place.
 */
package brinevik.com.chinaculture.part.my.ui.manuscripts;

import android.content.Intent;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.my.adapter.ManuscriptsAdapter;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean.ManuscriptsListResponse;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.MessageUtils;

public class PublishedManuscriptsFragment extends Fragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private ManuscriptsAdapter adapter;
    /**
     * Shared with the adapter; onItemClick indexes it by adapter position, so both must see the
     * same order.
     */
    private List<ManuscriptsListResponse.DataBean> manuscripts = new ArrayList<>();
    /**
     * The last page requested, starting at 1. Load-more raises it before the request, and the
     * callback lowers it again when that page brings nothing, so the next attempt asks for the
     * same page.
     */
    private int page = 1;
    private final String logTag = "ManuscriptsPublished";
    /**
     * Together with loadingMore, this lets only one request run at a time; both stay set until the
     * callback clears them.
     */
    private boolean refreshing;
    private boolean loadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manuscripts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // autoRefresh triggers onRefresh, which makes the first load.
        refreshLayout.autoRefresh();
    }

    private void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ManuscriptsAdapter(getContext(), manuscripts, true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshing || loadingMore){
            return;
        }
        // Clears any no-more-data state left by an earlier load-more, so loading can continue
        // after the refresh.
        this.refreshLayout.setNoMoreData(false);
        refreshing = true;
        page =1;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (refreshing || loadingMore){
            return;
        }
        loadingMore =true;
        page++;
        loadData();
    }

    public void loadData(){
        // Ten items per page. The last argument, 11, is the only difference from the verify list's
        // request, which sends 0.
        Map params = new ManuscriptsListBean(MyApplication.accountId,page, 10, 11).getMap();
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
                }else if (res.getResult() == 1){
                    success = true;
                    if (refreshing){
                        manuscripts.clear();
                        if (res.getData() != null){
                            manuscripts.addAll(res.getData());
                        }
                    }else if (loadingMore && res.getData() != null && res.getData().size() != 0){
                        manuscripts.addAll(res.getData());
                    }else if (loadingMore){
                        page--;
                        refreshLayout.finishLoadMore(0,true,true);
                    }
                    // Sorts ascending by getTime: times 100 and 250 give -150, so the earlier item
                    // comes first. The whole list is re-sorted, so an appended page is merged into
                    // time order rather than left at the end.
                    Collections.sort(manuscripts, new Comparator<ManuscriptsListResponse.DataBean>() {
                        @Override
                        public int compare(ManuscriptsListResponse.DataBean o1, ManuscriptsListResponse.DataBean o2) {
                            return o1.getTime() - o2.getTime();
                        }
                    });
                    adapter.notifyDataSetChanged();
                }else if (res.getResult() == 0){ // 没有数据
                    Log.i(logTag, "onResponse: noData");
                    success = true;
                    if (loadingMore){
                        page--;
                        refreshLayout.finishLoadMore(0,true,true);
                    }
                    // A refresh that finds nothing empties the list.
                    if (refreshing){
                        manuscripts.clear();
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    MessageUtils.showToast(getContext(), res.getMsg());
                    Log.i(logTag, "onResponse: "+res.getMsg());
                    if (loadingMore)
                        page--;
                }
                // Both finish calls run whichever action started the request; success stays false
                // for a null body or an unknown result code.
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

    @Override
    public void onItemClick(View view, int position) {
        Intent i = new Intent(getContext(), ArticleActivity.class);
        i.putExtra("article_id",manuscripts.get(position).getArticle_id());
        startActivity(i);
    }
}
