/*
 * Password login screen: the phone and password fields are checked locally, then sent as a JSON
 * body through CoreServices.loginByIdPwd, and the response decides what follows. A result of 1
 * stores the returned user in MyApplication. It then either offers a password change dialog, when
 * is_first is 1, or posts an IntHolder event and closes the screen. Any other result shows the
 * server message and keeps the screen open. A loading dialog covers the request and is dismissed
 * on every response and on failure, and the protocol text opens WebActivity with a title and an
 * address.
 */
package brinevik.com.chinaculture.app.ui;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.PhoneValidator;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.LoginByPwdBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;

/**
 * 功能说明：密码登录界面
 *
 */
public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "LoginPwdActivity";
    private EditText phoneEditText;
    private EditText pwdEditText;
    private Button loginButton;
    private TextView protocolView;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static LoginPwdActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void initData() {
        // The back icon in the title bar just finishes this screen; the login button and the
        // protocol text share this activity's onClick.
        showTitleWithNavigation("账号登录", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneEditText = findViewById(R.id.et_phone);
        pwdEditText = findViewById(R.id.et_pwd);
        protocolView = findViewById(R.id.tv_protocol);
        loginButton = findViewById(R.id.bt_login);

        loginButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.sendPageView("密码登录页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return LoginPwdActivity.this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // A request is sent only when validation passes, so the loading dialog never
                // appears for invalid input; login() reads both fields again itself.
                if (validateInput(getPhone(), getPassword())) {
                    login();
                }
                break;

            case R.id.tv_protocol:
                // Opens the agreement page in WebActivity, which receives the page title and
                // address as the "title" and "url" extras.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://www.portal.example/apppage/agreement");
                startActivity(intent);
                break;

            default:
        }
    }

    /**
     * 验证输入
     */
    private boolean validateInput(String phone, String password) {
        // Checks run in a fixed order and stop at the first failure: empty phone, then empty
        // password, then phone format. For example, an empty phone with an empty password marks
        // only the phone field, and the password error appears only after a phone is entered. The
        // failing field gets the error text and the focus.
        boolean isPass = false;
        if (TextUtils.isEmpty(phone)) {
            phoneEditText.setError("请输入手机号码");
            phoneEditText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            pwdEditText.setError("请输入密码");
            pwdEditText.requestFocus();
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEditText.setError("无效的手机号码");
            phoneEditText.requestFocus();
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * 获取手机号码
     */
    private String getPhone() {
        // Returns the raw text without trimming, so surrounding spaces reach validation and the
        // request unchanged.
        return phoneEditText.getText().toString();
    }

    /**
     * 获取密码
     */
    private String getPassword() {
        return pwdEditText.getText().toString();
    }

    /**
     * 登录
     */
    private void login() {
        // The loading dialog is shown before the request and is dismissed in both onResponse and
        // onFailure; a new path out of the callback must dismiss it too.
        LoadingDialogManager.showLoading(this);

        // 获取json串
        String json = JsonUtil.toJson(new LoginByPwdBean(getPhone(), getPassword()));
        Log.i(tag, "login");

        // 创建参数体
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the callbacks
        // below touch dialogs, toasts and the activity directly.
        ApiClient.getRetrofit().create(CoreServices.class).loginByIdPwd(body).enqueue(new Callback<LoginByPwdBean.LoginByPwdResponse>() {
            @Override
            public void onResponse(Call<LoginByPwdBean.LoginByPwdResponse> call, Response<LoginByPwdBean.LoginByPwdResponse> response) {
                LoadingDialogManager.dismissLoading();

                // body() is null when the HTTP response was not successful or had no body, and
                // both cases are reported as empty data.
                LoginByPwdBean.LoginByPwdResponse loginByPasswordResponse = response.body();
                if (loginByPasswordResponse != null) {
                    switch (loginByPasswordResponse.getResult()) {
                        // Only result 1 counts as success; its usr_info is read without a null
                        // check, so the server must include it with this result.
                        case 1:
                            // 保存账号ID
                            MyApplication.accountId = loginByPasswordResponse.getUsr_info().getAccount_id();

                            // 保存当前用户
                            MyApplication.setCurrentUser(loginByPasswordResponse.getUsr_info());
                            // An is_first value of 1 leaves closing to the change password dialog;
                            // any other value posts an IntHolder carrying 65 on the default
                            // EventBus and finishes at once.
                            if (loginByPasswordResponse.getIs_first() == 1) {
                                showChangePasswordDialog();
                            } else {
                                EventBus.getDefault().post(new IntHolder(65));

                                finish();
                            }
                            break;

                        default:
                            // Any other result shows the server-supplied message as a toast and
                            // keeps the screen open for another attempt.
                            MessageUtils.showToast(getActivity(), loginByPasswordResponse.getMsg());
                            Log.i(tag, "onResponse: " + loginByPasswordResponse.getMsg());
                            break;
                    }

                } else {
                    MessageUtils.showToast(getActivity(), "登录失败：返回数据为空");
                    Log.i(tag, "onResponse: 返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<LoginByPwdBean.LoginByPwdResponse> call, Throwable t) {
                // Network and response conversion errors end here; the screen stays open after the
                // toast, so the user can retry.
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "登录失败网络连接失败");
            }
        });

    }

    /**
     * 弹出提示用户更改密码
     *
     */
    private void showChangePasswordDialog() {
        // Both buttons close this screen. Accepting opens UpdatePasswordActivity without posting
        // the event, while ignoring posts the same IntHolder(65) event as a normal login.
        new NoticeDialog(this)
                .setMessage("为了保证您的账号安全，建议您立即更改登录密码。")
                .setPositiveButton("去更改", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("忽略", new NoticeDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        EventBus.getDefault().post(new IntHolder(65));
                        finish();
                    }
                }).show();
    }

}
