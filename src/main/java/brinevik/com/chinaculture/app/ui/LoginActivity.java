/*
 * Logs a user in with a phone number and SMS verification code, or hands off to a password screen
 * or a WeChat authorization request. A successful code login stores the account id and user in
 * MyApplication and calls finishLogin. finishLogin opens MainActivity unless the screen was
 * started with isNew=1, saves the account id encrypted in the "account" preferences and reports it
 * to MAN analytics. The activity is registered on EventBus from onCreate to onDestroy, so other
 * screens can post IntHolder 64 to make it load user info for MyApplication.accountId, or 65 to
 * finish at once. A Timer and countdownHandler run the resend countdown on the code button.
 */
package brinevik.com.chinaculture.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.gcssloop.encrypt.symmetric.AESUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.PhoneValidator;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.WxPayHelper;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.account.LoginRepository;
import brinevik.com.chinaculture.app.api.LoginByIdcodeBean;
import brinevik.com.chinaculture.app.api.SendIdcodeBean;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.IntHolder;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LoginRepository loginModel;
    private EditText phoneInput;
    private EditText verifyInput;
    private Button loginButton;
    private TextView getCodeView;
    private TextView wxLoginView;
    private TextView pwdLoginView;
    /**
     * Read from the "isNew" extra and -1 when that extra is absent; only 1 stops finishLogin from
     * opening MainActivity.
     */
    private int isNewUser;

    private final String logTag = "LoginActivity";

    public LoginActivity() {
        loginModel = new LoginRepository();
    }

    /**
     * Holds the most recently created LoginActivity; it is set in onCreate and not reset anywhere
     * in this class.
     */
    public static LoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the window in which onLogined can
        // receive events.
        EventBus.getDefault().register(this);
        instance = this;
        isNewUser = getIntent().getIntExtra("isNew", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("登录页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 64 fetches the user info for the account id already in MyApplication.accountId, and 65
     * finishes login directly. Other values are ignored.
     */
    @Subscribe
    public void onLogined(IntHolder action) {
        switch (action.getValue()) {
            case 64:
                fetchUserInfo();
                break;
            case 65:
                finishLogin();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // Closing goes through finishLogin rather than finish, so MainActivity still opens and any
        // account id already set is saved.
        showTitleWithNavigation("登录", R.mipmap.icon_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishLogin();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_phone);
        verifyInput = (EditText) findViewById(R.id.et_verify);
        loginButton = (Button) findViewById(R.id.bt_login);
        getCodeView = (TextView) findViewById(R.id.tv_verify);
        pwdLoginView = (TextView) findViewById(R.id.tv_pwd);
        wxLoginView = (TextView) findViewById(R.id.tv_wx);

        wxLoginView.setOnClickListener(this);
        pwdLoginView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // The keyboard Done action submits like the login button. Returning true consumes every
        // editor action, including actions other than Done.
        verifyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return true;
            }
        });
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                attemptLogin();
                break;
            case R.id.tv_pwd:
                startActivity(new Intent(this, LoginPwdActivity.class));
                break;
            case R.id.tv_verify:
                // A code is requested only for a non-empty phone that PhoneValidator.isValidPhone
                // accepts. The button is disabled first and turned back on by the failure paths in
                // requestVerifyCode or by the end of the countdown.
                if (!TextUtils.isEmpty(getPhone()) && PhoneValidator.isValidPhone(getPhone())) {
                    getCodeView.setClickable(false);
                    requestVerifyCode();
                } else {
                    MessageUtils.showToast(getActivity(), "请填写电话号码");
                }
                break;
            case R.id.tv_wx:
                // The WeChat SDK auth request is sent only when the app is installed. This method
                // only sends the request and handles no reply.
                if (WxPayHelper.getApi().isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    WxPayHelper.getApi().sendReq(req);
                } else {
                    MessageUtils.showToast(this, "您尚未安装微信");
                }
                break;
        }
    }

    public void doLogin() {
        // Both callbacks dismiss this dialog first, whatever the outcome.
        LoadingDialogManager.showLoading(this);
        loginModel.loginByIdcode(getPhone(), getVerifyCode(), new Callback<LoginByIdcodeBean.LoginByIdcodeResponse>() {
            @Override
            public void onResponse(Call<LoginByIdcodeBean.LoginByIdcodeResponse> call, Response<LoginByIdcodeBean.LoginByIdcodeResponse> resp) {
                LoadingDialogManager.dismissLoading();
                LoginByIdcodeBean.LoginByIdcodeResponse responseData = resp.body();
                if (responseData != null) {
                    // Only result 1 logs in; other results show the server message and keep the
                    // screen open.
                    if (responseData.getResult() == 1) {
                        // accountId is set before finishLogin, which saves it only when it is
                        // non-empty and a current user is set.
                        MyApplication.accountId = responseData.getInfo().getAccount_id();
                        MyApplication.setCurrentUser(responseData.getInfo());
                        finishLogin();
                    } else {
                        MessageUtils.showToast(getActivity(), "登录失败：" + responseData.getMsg());
                        Log.i(logTag, "onResponse: " + responseData.getMsg());
                    }
                } else {
                    Log.i(logTag, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "登录失败：返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<LoginByIdcodeBean.LoginByIdcodeResponse> call, Throwable throwable) {
                LoadingDialogManager.dismissLoading();
                Log.e(logTag, "onFailure: ", throwable);
                MessageUtils.showToast(getActivity(), "登录失败：网络连接失败");
            }
        });
    }

    /**
     * Passes MyApplication.accountId, so it must already hold the account id. A null body or a
     * failure shows a toast and leaves the screen open.
     */
    public void fetchUserInfo() {
        loginModel.getUserInfo(MyApplication.accountId, new Callback<UserInfoBean.UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoBean.UserInfoResponse> call, Response<UserInfoBean.UserInfoResponse> resp) {
                LoadingDialogManager.dismissLoading();
                UserInfoBean.UserInfoResponse user = resp.body();
                if (user == null) {
                    MessageUtils.showToast(getActivity(), "登录失败");
                } else if (user.getResult() == 1) {
                    MessageUtils.showToast(getActivity(), "登录成功");
                    MyApplication.setCurrentUser(user.getInfo());
                    finishLogin();
                } else {
                    MessageUtils.showToast(getActivity(), user.getMsg());
                    Log.i(logTag, "onResponse: " + user.getMsg());
                }
            }

            @Override
            public void onFailure(Call<UserInfoBean.UserInfoResponse> call, Throwable throwable) {
                LoadingDialogManager.dismissLoading();
                Log.e("", "onFailure: ", throwable);
                MessageUtils.showToast(getActivity(), "网络异常");
            }
        });
    }

    /**
     * Ends the login flow on every path. MainActivity starts unless isNewUser is 1. The account id
     * is stored encrypted in the "account" prefs and reported to MAN analytics only when accountId
     * is non-empty and a current user exists. With accountId set but no user, the activity finishes
     * without saving anything.
     */
    private void finishLogin() {
        if (isNewUser != 1) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }

        if (!TextUtils.isEmpty(MyApplication.accountId)) {
            if (MyApplication.getCurrentUser() == null) {
                finish();
                return;
            }
            //保存当前用户的id
            SharedPreferences accountSp = getSharedPreferences("account", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = accountSp.edit();
            // The preference holds AESUtil cipher text, not the raw id, so any code reading
            // "account_id" back must decrypt it with the same call in DECRYPT_MODE.
            String saveAccount = AESUtil.aes(MyApplication.accountId, "AES_KEY_PLACEHOLDER", Cipher.ENCRYPT_MODE);
            editor.putString("account_id", saveAccount);
            // commit writes synchronously, so the value is stored before the screen closes.
            editor.commit();

            // The current user's nickname is sent along with the id. The null check above
            // guarantees getCurrentUser is non-null here.
            MANServiceProvider.getService()
                    .getMANAnalytics()
                    .updateUserAccount(MyApplication.getCurrentUser().getNickname(), MyApplication.accountId);

        }

        finish();
    }


    public void attemptLogin() {
        // 0 sends the request, 1 marks the phone field and 2 marks the code field; any other value
        // does nothing.
        switch (loginModel.checkLoginInput(getPhone(), getVerifyCode())) {
            case 0:
                doLogin();
                break;
            case 1:
                phoneInput.requestFocus();
                phoneInput.setError("请输入正确的手机号", null);
                break;
            case 2:
                verifyInput.requestFocus();
                verifyInput.setError("请输入验证码", null);
                break;
        }
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getVerifyCode() {
        return verifyInput.getText().toString();
    }

    public void requestVerifyCode() {
        loginModel.getVerifyCode(getPhone(), new Callback<SendIdcodeBean.SendIdcodeResponse>() {
            @Override
            public void onResponse(Call<SendIdcodeBean.SendIdcodeResponse> call, Response<SendIdcodeBean.SendIdcodeResponse> resp) {
                SendIdcodeBean.SendIdcodeResponse responseData = resp.body();
                if (responseData != null) {
                    if (responseData.getResult() == 1) {
                        MessageUtils.showToast(getActivity(), "验证码获取中，请稍候");
                        // The timer thread here lowers countdownSeconds itself, and message 1 only
                        // redraws the text. Trace: the first tick after one second sets 59 and
                        // shows "59s后重新发送"; after 60 ticks the value is 0, and the 61st tick sends
                        // 2.
                        countdownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (countdownSeconds <= 0) {
                                    countdownHandler.sendEmptyMessage(2);
                                } else {
                                    countdownSeconds--;
                                    countdownHandler.sendEmptyMessage(1);
                                }
                            }
                        }, 1000, 1000);
                    } else {
                        // A rejected or empty reply starts no countdown, so the button is turned
                        // back on directly.
                        getCodeView.setClickable(true);
                        Log.i(logTag, "onResponse: " + responseData.getMsg());
                        MessageUtils.showToast(getActivity(), responseData.getMsg());
                    }
                } else {
                    getCodeView.setClickable(true);
                    Log.i(logTag, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<SendIdcodeBean.SendIdcodeResponse> call, Throwable throwable) {
                Log.i(logTag, "onFailure: ");
                // Message 2 cancels and replaces the timer, resets the count and turns the button
                // back on, since the click handler disabled it before the request.
                countdownHandler.sendEmptyMessage(2);
                MessageUtils.showToast(getActivity(), "验证码获取失败");
            }
        });
    }

    /**
     * Replaced by message 2 after each countdown, so the next successful code request schedules on
     * a fresh Timer.
     */
    private Timer countdownTimer = new Timer();
    /**
     * The number of seconds shown on the button. The timer thread writes it, and the handler reads
     * it on the main thread.
     */
    private int countdownSeconds = 60;
    /**
     * Built as a field initializer on the main thread, so handleMessage runs there and can update
     * getCodeView. Message 1 redraws the text and message 2 ends the countdown.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getCodeView.setText(countdownSeconds + "s后重新发送");
                    break;
                case 2:
                    countdownTimer.cancel();
                    // a cancelled Timer cannot schedule again
                    countdownTimer = new Timer();
                    countdownSeconds = 60;
                    getCodeView.setText("获取验证码");
                    getCodeView.setClickable(true);
                    break;
            }
        }
    };
}
