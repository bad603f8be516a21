/*
 * Delivery-address form for an integral order: it reads name, phone and address from three fields,
 * checks them through IntegralOrderHelper, and submits an order for the goods number carried by
 * the launching intent. A loading dialog covers the request; success opens the order detail screen
 * with the new order number and closes this form, while a server error, an empty reply or a
 * network failure shows a retry dialog that calls submitOrder again.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.CreateIntegralOrderBean;
import brinevik.com.chinaculture.part.my.presenter.IntegralOrderHelper;
import brinevik.com.chinaculture.util.Analytics;

public class TakeInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private Button submitButton;
    /**
     * Holds the validation and submission logic; this activity only gathers the input and reacts
     * to the result.
     */
    private IntegralOrderHelper orderHelper = new IntegralOrderHelper();
    private final String TAG = "TakeInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("填写收货信息", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_phone);
        addressEdit = findViewById(R.id.et_address);
        submitButton = findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("收货信息页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_info;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit: {
                //检查输入
                if (validateInput())
                    submitOrder();
            }
            break;
        }
    }

    public boolean validateInput() {
        // Passes the current texts of the three fields; the helper decides what counts as valid.
        return orderHelper.checkAddressInput(this, getName(), getPhone(), getAddress());
    }

    public void submitOrder() {
        LoadingDialogManager.showLoading(this);
        // Read from the intent on every submit, so retries reuse the same goods number; it is null
        // if the launching intent did not carry it.
        String igr_goods_no = getIntent().getStringExtra("igr_goods_no");
        orderHelper.submitIntegralOrder(getName(), getPhone(), getAddress(), igr_goods_no, new Callback<CreateIntegralOrderBean.CreateIntegralOrderResponse>() {
            @Override
            public void onResponse(Call<CreateIntegralOrderBean.CreateIntegralOrderResponse> call, Response<CreateIntegralOrderBean.CreateIntegralOrderResponse> response) {
                CreateIntegralOrderBean.CreateIntegralOrderResponse body = response.body();
                // The loading dialog is closed before any branch is taken, and onFailure closes it
                // too, so every outcome leaves it dismissed.
                LoadingDialogManager.dismissLoading();
                if (body != null) {
                    if (body.getResult() == 1) {
                        String igr_order_no = body.getIgr_order_no();
                        Intent intent = new Intent(getActivity(), ConvertDealDetailActivity.class);
                        intent.putExtra("igr_order_no", igr_order_no);
                        startActivity(intent);
                        // Finishing the form means going back from the order detail does not
                        // return to an order that was already submitted.
                        finish();
                    } else {
                        // Any result other than 1 is treated as a failure, and the server's
                        // message becomes the retry prompt.
                        Log.i(TAG, "onResponse: " + body.getMsg());
                        showRetryDialog(body.getMsg());
                    }
                } else {
                    showRetryDialog("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<CreateIntegralOrderBean.CreateIntegralOrderResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                showRetryDialog("网络连接失败");
            }
        });
    }

    private void showRetryDialog(String msg) {
        new NoticeDialog(this).setMessage(msg).setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                // Retry reads the fields and the intent again, so any edits made before tapping it
                // are what gets sent.
                submitOrder();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Each getter reads the field's text at call time, so validation and submission both see the
     * latest input.
     */
    public String getName() {
        return nameEdit.getText().toString();
    }

    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    public String getAddress() {
        return addressEdit.getText().toString();
    }
}
