/*
 * Shows the account's cards and coupons in a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped row. onRefresh and onLoadMore each set their flag and adjust
 * page, then call loadCoupons. That method posts the account id, the page and a page size of 10 as
 * JSON. The response callback reads the flags to decide whether to replace or append to the shared
 * coupons list and which indicator to finish. Tapping a row passes the whole CouponsBean to
 * CouponsDetailActivity as a Serializable extra.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;
import android.os.Bundle;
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
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.my.adapter.MyCouponsAdapter;
import brinevik.com.chinaculture.part.my.api.MyCouponsBean;
import brinevik.com.chinaculture.part.my.api.MyCouponsBean.MyCouponsResponse;
import brinevik.com.chinaculture.part.my.api.MyCouponsBean.MyCouponsResponse.CouponsBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class CouponsActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private EmptyRecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * One-based page number, with 10 items per page. Refresh resets it to 1; load-more increments
     * it before the request is sent and lowers it again when that request fails.
     */
    private int page = 1;

    private final String TAG = "CouponsActivity";

    private MyCouponsAdapter adapter;

    /**
     * Passed to MyCouponsAdapter in initData. A refresh clears and refills it, and load-more
     * appends to it; it is never reassigned.
     */
    private List<CouponsBean> coupons = new ArrayList<>();

    /**
     * At most one of refreshing and loadingMore is true. onRefresh and onLoadMore each set their
     * flag before calling loadCoupons, so every response finishes exactly one indicator.
     */
    private boolean refreshing;

    /**
     * Set by onLoadMore and read by both callbacks to finish the load-more footer and to step page
     * back on failure.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Triggers the first page load through the refresh listener set in initData, which must
        // already have assigned refreshLayout.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initData() {
        showTitleWithNavigation("我的卡券", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCouponsAdapter(this, coupons);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes coupons directly, so the list order must match the adapter's rows.
        CouponsBean bean = coupons.get(position);
        Intent intent = new Intent(this, CouponsDetailActivity.class);
        Bundle bundle = new Bundle();
        // CouponsDetailActivity reads the bean back from the "data" key, so the key names must
        // stay in step.
        bundle.putSerializable("data", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadCoupons() {
        // page is already set by the caller: 1 on refresh, or one higher on load-more.
        MyCouponsBean bean = new MyCouponsBean(MyApplication.accountId, page, 10);
        String data = JsonUtil.toJson(bean);
        Log.i(TAG, "getData: " + data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);
        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.myCoupons(requestBody).enqueue(new Callback<MyCouponsResponse>() {
            @Override
            public void onResponse(Call<MyCouponsResponse> call, Response<MyCouponsResponse> response) {
                // Starts true so that an empty load-more page still counts as success. Only a null
                // body or a non-1 code turns it false.
                boolean success = true;
                boolean noMoreData = false;
                MyCouponsResponse result = response.body();
                recyclerView.showEmpty();
                if (result != null) {
                    if (result.getResult() == 1) {
                        // On refresh the list is replaced, and a null coupons array leaves it
                        // empty.
                        if (refreshing) {
                            coupons.clear();
                            if (result.getCoupons() != null) {
                                coupons.addAll(result.getCoupons());
                            }
                        } else {
                            // On load-more, a null or empty page adds nothing and marks the end.
                            // For example, with 23 items, page 3 returns 3 items and page 4
                            // returns none, so noMoreData becomes true.
                            if (result.getCoupons() != null
                                    && result.getCoupons().size() != 0) {
                                coupons.addAll(result.getCoupons());
                            } else {
                                noMoreData = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        success=false;
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    success=false;
                }

                // finishLoadMore with delay 0 passes noMoreData so the footer switches to its
                // no-more state after the last page. For example, if page went from 2 to 3 in
                // onLoadMore and the server answers with a code other than 1, page goes back to 2.
                if (loadingMore) {
                    loadingMore = false;
                    // A failed page is asked for again by the next load-more.
                    if (!success) {
                        page--;
                    }
                    refreshLayout.finishLoadMore(0, success, noMoreData);
                }
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.finishRefresh(success);
                }
            }

            @Override
            public void onFailure(Call<MyCouponsResponse> call, Throwable t) {
                // On failure neither the list nor noMoreData changes. Only the active flag is
                // cleared, and a failed load-more steps page back.
                Log.e(TAG, "onFailure: ", t);
                recyclerView.showNetworkError();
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
    public void onRefresh(RefreshLayout refreshLayout) {
        // refresh and load-more never run at the same time
        if (!loadingMore && !refreshing) {
            refreshing = true;
            // Restarting from page 1 and clearing no-more-data makes load-more work again after
            // the end was reached earlier.
            page = 1;
            refreshLayout.setNoMoreData(false);
            loadCoupons();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            // page moves forward before the request so that loadCoupons sends the next page
            // number. The callbacks undo this on failure.
            ++page;
            loadCoupons();
        }
    }
}
