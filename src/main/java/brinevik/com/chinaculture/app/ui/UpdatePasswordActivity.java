/*
 * Lets a user reset their password with a phone number, a new password typed twice and an SMS
 * code. Tapping the verify label checks the phone and posts a code request. On success a Timer
 * ticks every second and posts to the main-thread handler, which counts the label down from 60 and
 * re-enables it at zero. Tapping submit validates all four fields in order, posts phone, password
 * and code as JSON, and on a result of 1 posts IntHolder(65) on EventBus and closes. Leaving by
 * the back arrow or the back key posts the same event.
 */
package brinevik.com.chinaculture.app.ui;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.SendIdcodeBean;
import brinevik.com.chinaculture.app.api.UpdatePwdBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "UpdatePasswordActivity";

    private EditText etPhone;
    private EditText etPassword;
    private EditText etRepeatPassword;
    private EditText etCode;
    private TextView tvVerify;
    private Button btSubmit;

    /**
     * Seconds left before another code may be requested. The handler resets it to 60 when a
     * countdown ends, so each new countdown starts from 60.
     */
    private int countdown = 60;
    private Timer countdownTimer;
    // 1 ticks the resend countdown, 2 ends it and re-enables the button
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only the handler changes countdown; the timer thread just reads it. The
                    // first tick takes 60 to 59, and the sixtieth tick shows 0. The sixty-first
                    // tick finds 0 and sends message 2.
                    countdown--;
                    tvVerify.setText(countdown + "s后重新获取");
                    break;
                case 2:
                    // Stops the Timer created in sendCode; each successful send makes a new one.
                    countdownTimer.cancel();
                    tvVerify.setClickable(true);
                    tvVerify.setText("获取验证码");
                    countdown = 60;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.sendPageView("修改密码页面");
    }

    @Override
    public void initData() {
        showTitleWithNavigation("更改密码", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event is posted on all three exits from this screen: back arrow, back
                // key and a successful update.
                EventBus.getDefault().post(new IntHolder(65));
                finish();
            }
        });

        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_pwd);
        etRepeatPassword = findViewById(R.id.et_repeat_pwd);
        etCode = findViewById(R.id.et_code);
        tvVerify = findViewById(R.id.tv_verify);
        btSubmit = findViewById(R.id.bt_submit);

        btSubmit.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), so the event is posted even as the activity finishes.
        EventBus.getDefault().post(new IntHolder(65));
    }

    private String getPhone() {
        return etPhone.getText().toString();
    }

    private String getPassword() {
        return etPassword.getText().toString();
    }

    private String getRepeatPassword() {
        return etRepeatPassword.getText().toString();
    }

    private String getCode() {
        return etCode.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // The request goes out only when every check passes; validateInput marks the first
                // field that fails.
                if (validateInput(getPhone(), getPassword(), getRepeatPassword(), getCode())) {
                    submitUpdate();
                }
                break;
            case R.id.tv_verify:
                // A code is requested only for a non-empty, valid phone. Otherwise the phone field
                // shows an error and nothing is sent.
                if (TextUtils.isEmpty(getPhone())
                        || !PhoneValidator.isValidPhone(getPhone())) {
                    etPhone.setError("请填写正确的手机号");
                    etPhone.requestFocus();
                } else {
                    sendCode();
                }
                break;
        }
    }

    private void submitUpdate() {
        // The loading dialog shown here is dismissed in both onResponse and onFailure.
        LoadingDialogManager.showLoading(this);
        String submitString = JsonUtil.toJson(new UpdatePwdBean(getPhone(),
                getPassword(), getCode()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                submitString);
        // Asynchronous. Retrofit delivers these callbacks on the Android main thread, so they may
        // touch views and finish the activity.
        ApiClient.getInstance().create(CoreServices.class).updatePwd(body)
                .enqueue(new Callback<UpdatePwdBean.UpdatePwdResponse>() {
                    @Override
                    public void onResponse(Call<UpdatePwdBean.UpdatePwdResponse> call,
                                           Response<UpdatePwdBean.UpdatePwdResponse> response) {
                        LoadingDialogManager.dismissLoading();
                        UpdatePwdBean.UpdatePwdResponse bodyResponse = response.body();
                        if (bodyResponse != null) {
                            // A result of 1 means success. Any other value shows the server's
                            // message and leaves the form filled in for another try.
                            if (bodyResponse.getResult() == 1) {
                                MessageUtils.showToast(getActivity(), "修改完成");
                                EventBus.getDefault().post(new IntHolder(65));
                                finish();
                            } else {
                                MessageUtils.showToast(getActivity(), bodyResponse.getMsg());
                                Log.i(tag, "onResponse: " + bodyResponse.getMsg());
                            }
                        } else {
                            // Retrofit gives a null body for non-success HTTP statuses, so those
                            // also end up here.
                            Log.i(tag, "onResponse: 返回数据为空");
                            MessageUtils.showToast(getActivity(), "返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdatePwdBean.UpdatePwdResponse> call, Throwable t) {
                        Log.e(tag, "onFailure: ", t);
                        MessageUtils.showToast(getActivity(), "网络连接失败");
                        LoadingDialogManager.dismissLoading();
                    }
                });
    }

    private void sendCode() {
        // Disabled at once so repeated taps cannot send several requests. Every failing path below
        // turns it back on; on success, the end of the countdown does.
        tvVerify.setClickable(false);
        String sendString = JsonUtil.toJson(new SendIdcodeBean(MyApplication.accountId,
                getPhone()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                sendString);
        ApiClient.getInstance().create(CoreServices.class).sendIdCode(body)
                .enqueue(new Callback<SendIdcodeBean.SendIdcodeResponse>() {
                    @Override
                    public void onResponse(Call<SendIdcodeBean.SendIdcodeResponse> call,
                                           Response<SendIdcodeBean.SendIdcodeResponse> response) {
                        SendIdcodeBean.SendIdcodeResponse bodyRespnse = response.body();
                        if (bodyRespnse != null) {
                            if (bodyRespnse.getResult() == 1) {
                                MessageUtils.showToast(getActivity(), "验证码已发送，请留意短信接收");
                                // First tick after one second, then every second. The TimerTask
                                // runs on the Timer's own thread, so it only posts messages and
                                // leaves all view changes to the handler.
                                countdownTimer = new Timer();
                                countdownTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (countdown <= 0) {
                                            handler.sendEmptyMessage(2);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                }, 1000, 1000);
                            } else {
                                tvVerify.setClickable(true);
                                Log.i(tag, "onResponse: " + bodyRespnse.getMsg());
                                MessageUtils.showToast(getActivity(), bodyRespnse.getMsg());
                            }
                        } else {
                            tvVerify.setClickable(true);
                            Log.i(tag, "onResponse: 返回数据为空");
                            MessageUtils.showToast(getActivity(), "返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<SendIdcodeBean.SendIdcodeResponse> call, Throwable t) {
                        // A network failure only re-enables the label; no message is shown.
                        tvVerify.setClickable(true);
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on that field
     * and focuses it. The strength test comes last, after the code check. Example: valid phone,
     * passwords "abc" and "abd", empty code: the mismatch is reported on the repeat field, and the
     * code is never checked.
     */
    private boolean validateInput(String phone, String password, String repeatPassword,
                                  String code) {
        if (TextUtils.isEmpty(phone)) {
            etPhone.setError("请输入手机号码");
            etPhone.requestFocus();
            return false;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            etPhone.setError("请输入正确的手机号码");
            etPhone.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError("请输入密码");
            etPassword.requestFocus();
            return false;
        }
        // Exact comparison, so a trailing space makes the two passwords differ.
        if (!password.equals(repeatPassword)) {
            etRepeatPassword.setError("两个密码不相同");
            etRepeatPassword.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            etCode.setError("请输入验证码");
            etCode.requestFocus();
            return false;
        }
        if (!PhoneValidator.isPasswordValid(password)) {
            etPassword.setError("密码过于简单");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }
}
