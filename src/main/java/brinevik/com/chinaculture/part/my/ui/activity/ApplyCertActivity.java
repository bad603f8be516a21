/*
 * Shows two lists loaded from the server: the user's certificate list and the user's earlier
 * certificate applications, each in its own RecyclerView with its own adapter. initData wires the
 * views and adapters over the activity's lists, and onResume starts both requests. Each reply
 * clears its list, refills it and notifies its adapter. The apply button hands off to
 * SelectArticleActivity. Result codes 1 and 0 are both taken as a list reply. Any other code shows
 * the server's message, and a missing body or a failure leaves the current list untouched.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.adapter.ApplyHistoryAdapter;
import brinevik.com.chinaculture.part.my.adapter.CertificateListAdapter;
import brinevik.com.chinaculture.part.my.api.CertApplyAlreadyBean;
import brinevik.com.chinaculture.part.my.api.CertificateListBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * Certificates: my articles with their certificate state, my earlier applications, and the way
 * on to picking articles for a new application. Both lists reload on every resume, so an
 * application made meanwhile shows on return.
 */
public class ApplyCertActivity extends BaseActivity implements View.OnClickListener {

    private EmptyRecyclerView recyclerView;
    /**
     * Owned by the activity and handed to the adapters at construction. The code refills these
     * lists in place with clear and addAll rather than reassigning them, and then notifies the
     * adapter.
     */
    private List<CertificateListBean.CertificateListResponse.DataBean> certificates = new ArrayList<>();
    private List<CertApplyAlreadyBean.CertApplyAlreadyResponse.DataBean> applies = new ArrayList<>();
    private CertificateListAdapter adapter;
    private ApplyHistoryAdapter historyAdapter;
    private final String tag = "ApplyCertActivity";

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("证书申请页面");
        // The two requests run independently and may answer in either order; each reply touches
        // only its own list and adapter.
        loadCertificates();
        loadApplies();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_cert;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("我的证书", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CertificateListAdapter(this, certificates);
        recyclerView.setAdapter(adapter);
        RecyclerView historyView = findViewById(R.id.rv_history);
        historyView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new ApplyHistoryAdapter(applies);
        historyView.setAdapter(historyAdapter);
        findViewById(R.id.bt_apply).setOnClickListener(this);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is registered with this listener, so other ids never reach here.
        if (v.getId() == R.id.bt_apply) {
            startActivity(new Intent(this, SelectArticleActivity.class));
        }
    }

    private void loadCertificates() {
        // The arguments are fixed, so every load sends the same request for the account in
        // MyApplication. There is no paging beyond what one reply holds.
        String json = JsonUtil.toJson(new CertificateListBean(MyApplication.accountId, 20, 1, Arrays.asList(0, 1, 2, 3)));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).certificateList(body)
                .enqueue(new Callback<CertificateListBean.CertificateListResponse>() {
                    @Override
                    public void onResponse(Call<CertificateListBean.CertificateListResponse> call,
                                           Response<CertificateListBean.CertificateListResponse> response) {
                        CertificateListBean.CertificateListResponse result = response.body();
                        // Runs for every reply, a null body included, before the result is looked
                        // at. Only onFailure switches to the network error view.
                        recyclerView.showEmpty();
                        if (result == null) {
                            Log.i(tag, "onResponse: 返回数据为空");
                        } else if (result.getResult() == 1 || result.getResult() == 0) {
                            certificates.clear();
                            if (result.getData() != null) {
                                certificates.addAll(result.getData());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Other codes keep whatever the list showed before and only toast the
                            // server's message.
                            MessageUtils.showToast(ApplyCertActivity.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<CertificateListBean.CertificateListResponse> call, Throwable t) {
                        Log.e(tag, "onFailure: ", t);
                        recyclerView.showNetworkError();
                    }
                });
    }

    private void loadApplies() {
        // Also sent with fixed arguments and the same account id, JSON-encoded like the
        // certificate request.
        String json = JsonUtil.toJson(new CertApplyAlreadyBean(MyApplication.accountId, 1, 20));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).certApplyAlready(body)
                .enqueue(new Callback<CertApplyAlreadyBean.CertApplyAlreadyResponse>() {
                    @Override
                    public void onResponse(Call<CertApplyAlreadyBean.CertApplyAlreadyResponse> call,
                                           Response<CertApplyAlreadyBean.CertApplyAlreadyResponse> response) {
                        CertApplyAlreadyBean.CertApplyAlreadyResponse result = response.body();
                        // A null body, which Retrofit also gives for non-2xx replies, is only
                        // logged; the history keeps its old rows.
                        if (result == null) {
                            Log.i(tag, "onResponse: 返回数据为空");
                        } else if (result.getResult() == 1 || result.getResult() == 0) {
                            applies.clear();
                            if (result.getData() != null) {
                                applies.addAll(result.getData());
                            }
                            historyAdapter.notifyDataSetChanged();
                        } else {
                            MessageUtils.showToast(ApplyCertActivity.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<CertApplyAlreadyBean.CertApplyAlreadyResponse> call, Throwable t) {
                        // A failure is only logged here. Unlike the certificate list, the history
                        // view shows no error state.
                        Log.e(tag, "onFailure: ", t);
                    }
                });
    }
}
