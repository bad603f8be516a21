/*
 * Collects a name, phone and address for a certificate application and posts them as JSON,
 * together with the account id and the order data that the launching Intent passed in. The submit
 * button first runs validation through IntegralOrderHelper and only then calls submit. submit
 * shows a loading dialog, sends the request asynchronously and dismisses the dialog in both
 * callbacks. Success shows a confirmation dialog that closes the screen. Any failure shows a
 * dialog whose retry button calls submit again.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.CertificateApplyBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.presenter.IntegralOrderHelper;

public class CertTakeInfoActivity extends BaseActivity implements View.OnClickListener{


    private EditText nameInput, phoneInput, addressInput;
    private Button submitButton;

    /**
     * Does the form checks for validateInput; it is created with the activity and kept for its
     * whole life.
     */
    private IntegralOrderHelper validator = new IntegralOrderHelper();

    private final String tag = "CertTakeInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        showTitleWithNavigation("申请信息", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        addressInput = findViewById(R.id.et_address);
        submitButton = findViewById(R.id.bt_submit);

        // Only the submit button is registered, so onClick needs to handle just that id.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("证书申请信息页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cert_take_info;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Gives the anonymous callbacks in submit a way to pass this activity to NoticeDialog, since
     * inside them "this" is the callback object.
     */
    public AppCompatActivity getActivity() {
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (validateInput()) {
                    submit();
                }
                break;
            default:
                break;
        }

    }

    public boolean validateInput() {
        // Reads the three fields fresh on each call, so the current text is what gets checked;
        // submission happens only when the helper returns true.
        return validator.checkAddressInput(this, getName(), getPhone(), getAddress());
    }

    public void submit() {

        LoadingDialogManager.showLoading(this);

        // The launching Intent must supply a serializable HashMap under "cert_levels" and a string
        // list under "ids". They are read again on each call, retries included.
        Bundle bundle = getIntent().getExtras();

        HashMap certLevels = (HashMap) bundle.getSerializable("cert_levels");
        ArrayList<String> orderIds = bundle.getStringArrayList("ids");

        // The sixth argument grows by 500 per id on top of 1000; for example, three ids give 1000
        // + 3 * 500 = 2500.
        String requestJsonString = JsonUtil.toJson(new CertificateApplyBean(MyApplication.accountId, orderIds,
                getName(), getPhone(), getAddress(), 1000 + orderIds.size() * 500, certLevels));

        Log.i(tag, "submit: " + requestJsonString);

        // The JSON string is sent as the raw request body with an application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJsonString);
        ApiClient.getRetrofit().create(MyService.class).certificateApply(body)
                .enqueue(new Callback<CertificateApplyBean.CertificateApplyResponse>() {
                    @Override
                    public void onResponse(Call<CertificateApplyBean.CertificateApplyResponse> call,
                                           Response<CertificateApplyBean.CertificateApplyResponse> response) {
                        CertificateApplyBean.CertificateApplyResponse result = response.body();
                        // Dismissed before any branching so the loading dialog closes whether the
                        // body is usable or not.
                        LoadingDialogManager.dismissLoading();
                        if (result != null) {
                            // Only a result code of 1 counts as success; any other code shows the
                            // server's message in a retry dialog.
                            if (result.getResult() == 1) {
                                Log.i(tag, "onResponse: Success");
                                new NoticeDialog(getActivity()).setMessage("证书申请成功！")
                                        .setPositiveButton("确认", new NoticeDialog.OnPositiveListener() {
                                            @Override
                                            public void onPositive() {
                                                finish();
                                            }
                                        }).show();
                            } else {
                                showError(result.getMsg());
                                Log.i(tag, "onResponse: " + result.getMsg());
                            }
                        } else {
                            showError("返回数据为空");
                            Log.i(tag, "onResponse: 返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<CertificateApplyBean.CertificateApplyResponse> call, Throwable t) {
                        Log.e(tag, "onFailure: ", t);
                        showError("网络连接失败");
                        LoadingDialogManager.dismissLoading();
                    }
                });
    }

    /**
     * Retry runs the whole submit again, re-reading the fields and Intent extras and showing a new
     * loading dialog; the negative button has no listener and only closes the dialog.
     */
    private void showError(String error) {
        new NoticeDialog(this).setMessage(error)
                .setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        submit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    /**
     * Returns the current text, which may be an empty string if the user typed nothing.
     */
    public String getName() {
        return nameInput.getText().toString();
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getAddress() {
        return addressInput.getText().toString();
    }
}
