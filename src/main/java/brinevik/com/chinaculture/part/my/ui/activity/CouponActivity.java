/*
 * Shows the signed-in account's coupons in a pull-to-refresh list and opens a coupon's detail
 * screen when a row is tapped. Opening the screen starts a refresh. onRefresh checks the loading
 * flag and then calls loadCoupons. That method posts the account id as JSON and, on a successful
 * response, refills the shared coupons list that the adapter was built on. Row taps read the same
 * list by position, so its order must match the rows the adapter displays.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
import brinevik.com.chinaculture.part.my.adapter.CouponAdapter;
import brinevik.com.chinaculture.part.my.api.CouponBean;
import brinevik.com.chinaculture.part.my.api.CouponBean.CouponResponse;
import brinevik.com.chinaculture.part.my.api.CouponBean.CouponResponse.DataBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.MessageUtils;

public class CouponActivity extends BaseActivity implements OnRefreshListener, OnItemClickListener {

    private EmptyRecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private final String TAG = "CouponActivity";

    private CouponAdapter adapter;

    /**
     * Cleared and refilled in place and never reassigned, so the list passed to CouponAdapter in
     * initData stays the one updated by the response callback.
     */
    private List<DataBean> coupons = new ArrayList<>();

    /**
     * True while a coupon request is in flight. It is set in onRefresh and cleared in both
     * callbacks, so a second pull during a load does not send a duplicate request.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load without a user pull, which reaches onRefresh through the listener
        // set in initData. It depends on refreshLayout having been assigned there before this line
        // runs.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initData() {
        showTitleWithNavigation("我的优惠券", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used, because the request carries no page number and the whole
        // list comes back in one response.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        adapter = new CouponAdapter(coupons);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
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
        if (!loading) {
            loading=true;
            // Clears any no-more-data state left on the layout before a fresh load.
            refreshLayout.setNoMoreData(false);
            loadCoupons();
        }
    }

    private void loadCoupons() {
        String data = JsonUtil.toJson(new CouponBean(MyApplication.accountId));
        Log.i(TAG, "getData: " + data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);
        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.couponList(requestBody).enqueue(new Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                recyclerView.showEmpty();
                CouponResponse result = response.body();
                boolean success = false;
                if (result != null) {
                    // A result code of 1 means success. Any other code shows the server message as
                    // a toast and leaves the current list untouched.
                    if (result.getResult() == 1) {
                        success = true;
                        coupons.clear();
                        // A null data array on success yields an empty list rather than an error.
                        if (result.getData() != null) {
                            coupons.addAll(result.getData());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        MessageUtils.showToast(getActivity(), result.getMsg());
                        Log.i(TAG, "onResponse: " + result.getMsg());
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "返回数据为空");
                }

                // success stays false for a null body or a non-1 code, so the refresh header ends
                // in its failed state. loading is cleared afterwards so the next pull can start.
                refreshLayout.finishRefresh(success);
                loading=false;
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable t) {
                // Network or conversion failure: the coupons list keeps its old contents while the
                // error view and a failed refresh are shown, and the flag is reset so a retry pull
                // works.
                Log.e(TAG, "onFailure: ", t);
                recyclerView.showNetworkError();
                refreshLayout.finishRefresh(false);
                loading=false;
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, CouponDetailActivity.class);
        // position indexes coupons directly. CouponDetailActivity reads this id back from the "id"
        // extra.
        intent.putExtra("id", coupons.get(position).getId());
        startActivity(intent);
    }
}
