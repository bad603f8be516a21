/*
 * Loads one coupon by the id passed in the launching intent and shows its validity period, face
 * value and description. onCreate reads the id and calls loadDetail, which shows a loading dialog
 * and posts the id as JSON. On a result code of 1 it hands the data to bindDetail. Each failure
 * path dismisses the loading dialog and opens a blocking dialog: its retry button calls loadDetail
 * again and its other button closes the screen. The use button opens a store page in WebActivity.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.ui.WebActivity;
import brinevik.com.chinaculture.part.my.api.CouponDetailBean;
import brinevik.com.chinaculture.part.my.api.CouponDetailBean.CouponDetailResponse;
import brinevik.com.chinaculture.part.my.api.CouponDetailBean.CouponDetailResponse.DataBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "CouponDetailActivity";
    private TextView timeText;
    private TextView priceText;
    private TextView readmeText;
    private Button useButton;
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; loadDetail sends this id as the only request parameter.
        couponId = getIntent().getStringExtra("id");
        loadDetail();
    }

    private void loadDetail() {
        // Shown before every request and dismissed first in both callbacks, so a retry from the
        // error dialog shows it again for the new request.
        LoadingDialogManager.showLoading(this);
        CouponDetailBean bean = new CouponDetailBean(couponId);
        String data = JsonUtil.toJson(bean);
        Log.i(TAG, "getData: " + data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), data);
        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.couponDetail(requestBody).enqueue(new Callback<CouponDetailResponse>() {
            @Override
            public void onResponse(Call<CouponDetailResponse> call, Response<CouponDetailResponse> response) {
                LoadingDialogManager.dismissLoading();
                CouponDetailResponse result = response.body();
                if (result != null) {
                    if (result.getResult() == 1) {
                        // Only result code 1 binds data. getData() is passed straight through, so
                        // bindDetail expects a non-null object whose fields are read without
                        // checks.
                        bindDetail(result.getData());
                    } else {
                        Log.i(TAG, "onResponse: " + result.getMsg());
                        // A non-1 code and a null body both end in the same retry dialog,
                        // differing only in the message text.
                        showErrorDialog("加载失败：" + result.getMsg());
                    }
                } else {
                    showErrorDialog("加载失败：返回数据为空");
                    Log.i(TAG, "onResponse: 返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<CouponDetailResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                // A network or conversion failure leaves the views as they were and offers the
                // same retry or back choice.
                showErrorDialog("加载失败：请检查网络连接");
            }
        });
    }

    private void showErrorDialog(String message) {
        // The dialog cannot be dismissed by back press or by an outside touch, so the user must
        // pick retry or leave. Retry sends a fresh request with the same couponId.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("失败")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDetail();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void bindDetail(DataBean data) {
        // Keeps only the text before the first space of each timestamp, so a "yyyy-MM-dd HH:mm:ss"
        // value becomes its date part. A value with no space is shown whole.
        timeText.setText("有效期限：" + data.getValid_start_at().split(" ")[0] + " 至 " + data.getExpire_at().split(" ")[0]);
        // value is in cents: 1234 becomes "￥12.34" and 5 becomes "￥0.05". The division is done at
        // scale 2, rounding toward positive infinity, and setScale(2) keeps exactly two decimals.
        priceText.setText("￥" + new BigDecimal(data.getValue()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_CEILING).setScale(2).toString());
        readmeText.setText(data.getMessage());
    }

    @Override
    public void initData() {
        showTitleWithNavigation("代金券详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        priceText = findViewById(R.id.tv_price);
        timeText = findViewById(R.id.tv_time);
        readmeText = findViewById(R.id.tv_readme);
        useButton = findViewById(R.id.bt_use);
        useButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_detail;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Only the use button is registered with this listener in initData. It opens WebActivity with
     * a fixed URL and title passed as extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_use:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://store.example/coupons");
                intent.putExtra("title", "有赞");
                startActivity(intent);
                break;
        }
    }
}
