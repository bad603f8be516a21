/*
 * Shows one transaction record, looked up by the order numbers passed in the launching intent.
 * onCreate calls loadRecord, which shows a loading dialog and sends the account id and both
 * numbers as a map. On result code 1 it passes the record to bindRecord, which fills the text
 * views found in initData. Each failure path dismisses the loading dialog and opens a
 * NoticeDialog: its retry calls loadRecord again and its exit closes the screen. A page-view event
 * is reported each time the screen resumes.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.TradeDetailBean;
import brinevik.com.chinaculture.part.my.api.TradeDetailBean.TradeDetailResponse;
import brinevik.com.chinaculture.part.my.api.TradeDetailBean.TradeDetailResponse.YtcRecordBean;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.DateUtils;

public class DealHistoryDetailActivity extends BaseActivity {

    private final String TAG = "DealHistoryDetail";
    /**
     * Indexed by the record's type: 1 is income, 2 expense and 3 withdrawal. Index 0 is blank, and
     * a type outside 0 to 3 has no entry.
     */
    private final String[] typeNames = new String[]{"", "收入", "支出", "提现"};
    private TextView priceText;
    private TextView describeText;
    private TextView typeText;
    private TextView dateText;
    private TextView orderNumText;
    private TextView detailText;
    private TextView remarksText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading as soon as the screen is created. The text views must be bound by
        // initData before the response arrives and bindRecord runs.
        loadRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent in onResume rather than onCreate, so returning to this screen counts as another
        // view.
        Analytics.sendPageView("交易历史详情页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_deal_history_detail;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("交易详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        priceText = findViewById(R.id.tv_price);
        describeText = findViewById(R.id.tv_describe);
        typeText = findViewById(R.id.tv_type);
        dateText = findViewById(R.id.tv_date);
        orderNumText = findViewById(R.id.tv_order_num);
        detailText = findViewById(R.id.tv_detail);
        remarksText = findViewById(R.id.tv_remarks);
    }

    private void loadRecord() {
        LoadingDialogManager.showLoading(this);
        Intent intent = getIntent();
        // getStringExtra gives null for an extra the caller left out, and both values go into the
        // request as they are.
        String ytcOrderNo = intent.getStringExtra("ytc_order_no");
        String tradeNo = intent.getStringExtra("trade_no");
        TradeDetailBean bean = new TradeDetailBean(MyApplication.accountId, ytcOrderNo, tradeNo);
        Map<String, Object> map = bean.getMap();
        // The map itself is what gets sent; the JSON string is built only for this log line.
        Log.i(TAG, "getData: " + JsonUtil.toJson(map));
        MyService service = ApiClient.getRetrofit().create(MyService.class);
        service.tradeDetail(map).enqueue(new Callback<TradeDetailResponse>() {
            @Override
            public void onResponse(Call<TradeDetailResponse> call, Response<TradeDetailResponse> response) {
                TradeDetailResponse result = response.body();
                // Dismissed on every outcome before the result is inspected, so the loading dialog
                // does not remain over the record or the error dialog.
                LoadingDialogManager.dismissLoading();
                if (result != null) {
                    if (result.getResult() == 1) {
                        // Only result code 1 binds data; any other code shows the server message
                        // in the retry dialog.
                        bindRecord(result.getYtc_record());
                    } else {
                        showErrorDialog(result.getMsg());
                        Log.i(TAG, "onResponse: " + result.getMsg());
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    showErrorDialog("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<TradeDetailResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                showErrorDialog("网络连接失败");
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    private void bindRecord(YtcRecordBean bean) {
        // ctime is in seconds. It is converted to milliseconds and shown with both date and time.
        dateText.setText(DateUtils.formatDate(DateUtils.secondsToMillis(bean.getCtime()), "yyyy-MM-dd HH:mm:ss"));
        typeText.setText(typeNames[bean.getType()]);

        // total_fee is in cents and is divided exactly to two decimals: 1999 becomes 19.99 and 500
        // becomes 5.00. UNNECESSARY rounding throws ArithmeticException if the quotient needs more
        // than two decimals, which cannot happen for a whole number of cents.
        priceText.setText(new BigDecimal(bean.getTotal_fee()).divide(new BigDecimal(100),2, RoundingMode.UNNECESSARY).toString());

        describeText.setText(bean.getBody());
        orderNumText.setText(bean.getTrade_no());
        detailText.setText(bean.getDetail());
        if (bean.getRemarks() != null && bean.getRemarks().size() != 0) {
        }
    }

    private void showErrorDialog(String message) {
        // Retry reruns loadRecord, which shows the loading dialog and rereads the same intent
        // extras. Exit finishes the screen.
        new NoticeDialog(this)
                .setMessage(message)
                .setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadRecord();
                    }
                })
                .setNegativeButton("退出", new NoticeDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                finish();
            }
        })
                .show();
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

}
