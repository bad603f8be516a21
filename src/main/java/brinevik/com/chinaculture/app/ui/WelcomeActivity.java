/*
 * A splash screen that counts down three seconds, or stops early when its countdown label is
 * tapped, then decides where to go. A Timer thread posts messages to a main-thread handler, which
 * updates the label and finally calls enterApp. enterApp reads an encrypted account id from the
 * "account" preferences. With none it opens LoginActivity; otherwise it decrypts the id, stores it
 * in MyApplication.accountId and fetches the user's info, opening MainActivity on success and
 * LoginActivity otherwise. On every path the splash screen then finishes itself.
 */
package brinevik.com.chinaculture.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gcssloop.encrypt.symmetric.AESUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "WelcomeActivity";
    private TextView tvTimer;

    /**
     * Seconds shown on the label; only the timer thread decrements it.
     */
    private int countdown = 3;
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so the no-title and
        // full-screen settings are applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    /**
     * The empty body means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    // 1 updates the skip countdown, 2 leaves the splash screen
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvTimer.setText(countdown + "s后跳过");
                    break;
                case 2:
                    enterApp();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.sendPageView("欢迎页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops queued messages, so nothing updates the label or calls
        // enterApp after the activity is destroyed.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initData() {

        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvTimer.setOnClickListener(this);

        // Starting at 3, the ticks at 1s, 2s and 3s take it to 2, 1 and 0 and show each value. The
        // tick at 4s finds 0, cancels the timer and sends 2, so enterApp runs about four seconds
        // in.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown <= 0) {
                    timer.cancel();
                    handler.sendEmptyMessage(2);
                } else {
                    countdown--;
                    handler.sendEmptyMessage(1);
                }
            }
        }, 1000, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_timer:
                // Stops the countdown and enters at once instead of waiting for it.
                timer.cancel();
                enterApp();
                break;
        }
    }

    private void enterApp() {
        SharedPreferences preferences = getSharedPreferences("account", MODE_PRIVATE);
        // The empty default means no account is saved, which sends the user to log in.
        String savedAccount = preferences.getString("account_id", "");
        if (TextUtils.isEmpty(savedAccount)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            finish();
        } else {
            String accountId = AESUtil.aes(savedAccount, "AES_KEY_PLACEHOLDER", Cipher.DECRYPT_MODE);
            // Stored globally before the request. Other screens read this id, for example in the
            // code request and the web cookies.
            MyApplication.accountId = accountId;
            loginWithAccountId(accountId);
        }
    }

    private void loginWithAccountId(String accountId) {
        LoadingDialogManager.showLoading(this);
        Map<String, Object> map = new UserInfoBean(accountId).getMap();
        ApiClient.getInstance().create(CoreServices.class).userInfo(map)
                .enqueue(new Callback<UserInfoBean.UserInfoResponse>() {
                    @Override
                    public void onResponse(Call<UserInfoBean.UserInfoResponse> call,
                                           Response<UserInfoBean.UserInfoResponse> response) {
                        LoadingDialogManager.dismissLoading();
                        UserInfoBean.UserInfoResponse infoResponse = response.body();
                        if (infoResponse != null) {
                            if (infoResponse.getResult() == 1) {
                                // The current user is set before MainActivity starts; WebActivity
                                // later reads the avatar URL from it.
                                MyApplication.setCurrentUser(infoResponse.getInfo());
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            } else {
                                Log.i(tag, "onResponse: " + infoResponse.getMsg());
                                MessageUtils.showToast(getActivity(), "登录失败" + infoResponse.getMsg());
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                        } else {
                            Log.i(tag, "onResponse: 返回数据为空");
                            MessageUtils.showToast(getActivity(), "登录失败");
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        // Finishes after whichever screen was started, so back never returns to
                        // the splash.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<UserInfoBean.UserInfoResponse> call, Throwable t) {
                        LoadingDialogManager.dismissLoading();
                        Log.e(tag, "onFailure: ", t);
                        MessageUtils.showToast(getActivity(), "登录失败");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        // A network failure also falls back to the login screen and closes the
                        // splash.
                        finish();
                    }
                });
    }
}
