/*
 * Binds a phone number to the account: the user types a number, requests a verification code, then
 * submits both, and a successful bind closes the screen and posts IntHolder(64) on EventBus. Code
 * requests and the bind call go through PhoneBindRepository with Retrofit callbacks, and only a
 * result of 1 counts as success. After a code is sent, a Timer ticks once a second on its own
 * thread and posts messages to timerHandler. The handler changes countdownSeconds and the button
 * text on the main thread, and message 2 resets the timer and makes the code button clickable
 * again. onDestroy cancels both, so no tick reaches a destroyed screen.
 */
package brinevik.com.chinaculture.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import brinevik.com.chinaculture.app.account.PhoneBindRepository;
import brinevik.com.chinaculture.app.api.BindPhoneBean;
import brinevik.com.chinaculture.app.api.SendIdcodeBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.IntHolder;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private PhoneBindRepository bindRepository = new PhoneBindRepository();
    private EditText verifyInput;
    private EditText phoneInput;

    private TextView getCodeView;
    private Button submitButton;
    private TextView protocolView;

    private final String logTag = "BindPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initData() {
        showTitle("绑定手机");
        getToolbar().setNavigationIcon(R.mipmap.icon_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        protocolView = (TextView) findViewById(R.id.tv_protocol);

        TextView tobindTipView = (TextView) findViewById(R.id.tv_tip);
        // The tip is hidden only when the caller passes rebind=1; a missing extra reads as -1 and
        // keeps it visible.
        if (getIntent().getIntExtra("rebind", -1) == 1) {
            tobindTipView.setVisibility(View.INVISIBLE);
        }
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        verifyInput = (EditText) findViewById(R.id.et_verify);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        submitButton = (Button) findViewById(R.id.bt_submit);


        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        protocolView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("绑定手机页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks and drops tick messages already queued, so handleMessage never
        // touches getCodeView after the activity is gone.
        countdownTimer.cancel();
        timerHandler.removeCallbacksAndMessages(null);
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
            case R.id.bt_submit:
                // The bind request is sent only when PhoneBindRepository.validateBindInput returns
                // true for the typed phone and code; it gets this activity as its context.
                if(checkInput()) bindPhone();
                break;
            case R.id.tv_get_code:
                sendVerifyCode();
                break;
            case R.id.tv_protocol:
                //查看协议
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://ops.service.example/apppage/agreement");
                startActivity(intent);
            default:
                break;
        }
    }

    public boolean checkInput() {
        return bindRepository.validateBindInput(this, getPhone(), getVerifyCode());
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getVerifyCode() {
        return verifyInput.getText().toString();
    }

    public void bindPhone() {
        // Both callbacks dismiss this dialog, so it does not stay up once the request ends.
        LoadingDialogManager.showLoading(this);
        bindRepository.bindPhone(getPhone(), getVerifyCode(), new Callback<BindPhoneBean.BindPhoneResponse>() {
            @Override
            public void onResponse(Call<BindPhoneBean.BindPhoneResponse> call, Response<BindPhoneBean.BindPhoneResponse> resp) {
                BindPhoneBean.BindPhoneResponse response = resp.body();
                LoadingDialogManager.dismissLoading();
                if (response != null) {
                    // Only result 1 is success; any other result shows the server message as it
                    // is.
                    if (response.getResult() == 1) {
                        MessageUtils.showToast(getActivity(), "绑定成功");
                        finish();
                        // LoginActivity.onLogined handles 64 by fetching user info for
                        // MyApplication.accountId, so a login screen still registered finishes the
                        // login after the bind.
                        EventBus.getDefault().post(new IntHolder(64));
                    } else {
                        Log.i(logTag, "onResponse: " + response.getMsg());
                        MessageUtils.showToast(getActivity(), response.getMsg());
                    }
                } else {
                    Log.i(logTag, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "绑定失败：返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<BindPhoneBean.BindPhoneResponse> call, Throwable throwable) {
                LoadingDialogManager.dismissLoading();
                Log.e(logTag, "onFailure: ", throwable);
                MessageUtils.showToast(getActivity(), "绑定失败：网络连接失败");
            }
        });
    }

    /**
     * Seconds left before a new code can be requested. It is 60 at rest, drops by one on each
     * message 1 and goes back to 60 on message 2.
     */
    private int countdownSeconds = 60;
    /**
     * Built as a field initializer on the main thread, so its messages run there and may touch
     * views while the Timer posts from a background thread. Message 1 is one tick and message 2
     * ends the countdown. Trace: starting at 60, the first tick after one second shows "59s后重新获取";
     * after 60 ticks the value is 0, and the next tick sends 2.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    countdownSeconds--;
                    getCodeView.setText(countdownSeconds + "s后重新获取");
                    break;
                case 2:
                    countdownTimer.cancel();
                    // a cancelled Timer cannot schedule again
                    countdownTimer = new Timer();
                    countdownSeconds = 60;
                    getCodeView.setText("获取验证");
                    getCodeView.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Replaced by message 2 at the end of each countdown, so the next startCountdown schedules on
     * a fresh Timer.
     */
    private Timer countdownTimer = new Timer();

    public void sendVerifyCode() {
        // Disabled before the request so repeated taps send only one request. Each failing path
        // turns it back on, and success leaves it off until the countdown ends.
        getCodeView.setClickable(false);
        bindRepository.sendCode(getPhone(), new Callback<SendIdcodeBean.SendIdcodeResponse>() {
            @Override
            public void onResponse(Call<SendIdcodeBean.SendIdcodeResponse> call, Response<SendIdcodeBean.SendIdcodeResponse> resp) {
                SendIdcodeBean.SendIdcodeResponse response = resp.body();
                if (response != null) {
                    if (response.getResult() == 1) {
                        MessageUtils.showToast(getActivity(), "验证码已发送");
                        startCountdown();
                    } else {
                        getCodeView.setClickable(true);
                        Log.i(logTag, "onResponse: " + response.getMsg());
                        MessageUtils.showToast(getActivity(), "验证码获取失败" + response.getMsg());
                    }
                } else {
                    Log.i(logTag, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "验证码获取失败");
                    getCodeView.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<SendIdcodeBean.SendIdcodeResponse> call, Throwable throwable) {
                Log.e(logTag, "onFailure: ", throwable);
                MessageUtils.showToast(getActivity(), "验证码获取失败：网络连接失败");
                getCodeView.setClickable(true);
            }
        });
    }

    public void startCountdown() {
        // The first tick comes after 1000 ms, then one every 1000 ms. The task only reads
        // countdownSeconds and leaves every change to the handler; at 0 it asks for the reset
        // instead of another tick.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdownSeconds <= 0) {
                    timerHandler.sendEmptyMessage(2);
                } else {
                    timerHandler.sendEmptyMessage(1);
                }
            }
        }, 1000, 1000);
    }
}
