/*
 * Collects an Alipay account ID, account name and phone number and submits a withdrawal of a
 * chosen amount in cents. Tapping submit first reloads the balance; the amount dialog appears only
 * when that reply succeeds and WithdrawManager accepts the inputs against the fresh balance.
 * onAmountConfirmed stores the amount and asks the user to accept a 6% platform fee, and accepting
 * calls withdraw, which sends the stored amount and reloads the balance on success. balance and
 * withdrawAmount are shared between these callbacks, so withdraw relies on onAmountConfirmed
 * having run first.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.BalanceBean;
import brinevik.com.chinaculture.part.my.api.WithdrawCashBean;
import brinevik.com.chinaculture.part.my.dialog.WithdrawDialog;
import brinevik.com.chinaculture.part.my.presenter.WithdrawManager;

/**
 * 提现页面
 */
public class WithdrawalsActivity extends BaseActivity implements
        View.OnClickListener, WithdrawDialog.WithdrawListener {

    private EditText phoneEdit, alipayIdEdit, alipayNameEdit;
    private Button submitButton;
    private TextView balanceText;

    private final String tag = "WithdrawalsActivity";
    /**
     * Amount in cents written by onAmountConfirmed and read by withdraw; it keeps the last
     * confirmed value.
     */
    private int withdrawAmount;
    /**
     * Latest balance in cents; stays 0 until a balance reply with result 1 arrives.
     */
    private int balance;
    private WithdrawManager withdrawModel = new WithdrawManager();
    private WithdrawDialog withdrawDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the balance for display only, without validating the form.
        loadBalance(false);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("提现", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        alipayIdEdit = (EditText) findViewById(R.id.et_alipay_id);
        alipayNameEdit = (EditText) findViewById(R.id.et_alipay_name);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_cash);
        // Built with the current field value; each successful balance reply updates the dialog
        // through setBalance.
        withdrawDialog = new WithdrawDialog(getActivity(), balance);
        withdrawDialog.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("提现页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * 事件点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                onSubmitClick();
                break;
            default:
                break;
        }
    }

    /**
     * 获取支付宝账号ID
     */
    public String getAlipayId() {
        return alipayIdEdit.getText().toString();
    }

    /**
     * 获取支付宝账号名称
     */
    public String getAlipayName() {
        return alipayNameEdit.getText().toString();
    }

    /**
     * 获取手机号
     */
    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    /**
     * 提交按钮点击事件
     */
    public void onSubmitClick() {
        // Validation waits for a fresh balance so the check uses the server's current value, not
        // the one loaded when the page opened.
        loadBalance(true);
    }

    /**
     * 查询余额
     */
    private void loadBalance(final boolean checkInput) {
        // The loading dialog is dismissed on both response and failure; a failure only logs, so no
        // dialog is shown.
        LoadingDialogManager.showLoading(this);
        withdrawModel.getBalance(new Callback<BalanceBean.BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceBean.BalanceResponse> call, Response<BalanceBean.BalanceResponse> response) {
                BalanceBean.BalanceResponse body = response.body();
                LoadingDialogManager.dismissLoading();
                if (body != null) {
                    if (body.getResult() == 1) {
                        balance = body.getYtc_balance();
                        BigDecimal balanceYuan = new BigDecimal(body.getYtc_balance());
                        withdrawDialog.setBalance(body.getYtc_balance());
                        // Balance is in cents; an integer divided by 100 at scale 2 is always
                        // exact, so UNNECESSARY cannot throw, e.g. 12345 becomes 123.45.
                        balanceYuan = balanceYuan.divide(new BigDecimal(100), 2, RoundingMode.UNNECESSARY);

                        balanceText.setText("当前余额：￥" + balanceYuan.toString());

                        // Only the submit path validates, and only a result 1 reply can reach
                        // withdrawDialog.show.
                        if (checkInput) {
                            if (withdrawModel.checkWithdrawInput(getActivity(), getAlipayId(),
                                    getAlipayName(), getPhone(), balance)) {
                                withdrawDialog.show();
                            }
                        }
                    } else {
                        Log.i(tag, "onResponse: " + body.getMsg());
                    }
                } else {
                    Log.i(tag, "onResponse: 返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<BalanceBean.BalanceResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
            }
        });
    }

    public void withdraw() {
        withdrawModel.submitWithdraw(getAlipayId(), getAlipayName(), getPhone(), withdrawAmount,
                new Callback<WithdrawCashBean.WithdrawCashResponse>() {
                    @Override
                    public void onResponse(Call<WithdrawCashBean.WithdrawCashResponse> call, Response<WithdrawCashBean.WithdrawCashResponse> response) {
                        WithdrawCashBean.WithdrawCashResponse body = response.body();
                        // A missing body is reported as a failure with a generic message.
                        if (body == null) {
                            MessageUtils.showSnackbarAction(getActivity(), "提现失败", "好的");
                            return;
                        }
                        if (body.getResult() == 1) {
                            Analytics.sendEvent("mineWithdraw", "提现页面");
                            MessageUtils.showSnackbarAction(getActivity(), "提现成功", "好的");
                            // Reload without validation so the shown balance reflects the
                            // withdrawal.
                            loadBalance(false);
                        } else {
                            MessageUtils.showSnackbarAction(getActivity(), body.getMsg(), "好的");
                        }
                    }

                    @Override
                    public void onFailure(Call<WithdrawCashBean.WithdrawCashResponse> call, Throwable t) {
                        Log.e(tag, "onFailure: ", t);
                        MessageUtils.showSnackbarAction(getActivity(), "提现失败：网络异常", "好的");
                    }
                });
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onAmountConfirmed(int amountInCent) {
        // Kept for withdraw, which runs only if the user continues in the notice dialog;
        // cancelling sends nothing.
        this.withdrawAmount = amountInCent;
        BigDecimal amountYuan = new BigDecimal(amountInCent);
        amountYuan = amountYuan.divide(new BigDecimal(100), 2, RoundingMode.UNNECESSARY);
        // The fee is 6% of the amount in yuan and both shown values round half-even to 2 places,
        // e.g. 1000 cents gives 10.00, fee 0.60, 9.40 received; the request still sends the full
        // amount.
        BigDecimal fee = amountYuan.multiply(new BigDecimal("0.06"));

        new NoticeDialog(this)
                .setMessage("将收取6%的费用作为平台费：" + fee.setScale(2, RoundingMode.HALF_EVEN).toString() +
                        "元\n您将收到" + (amountYuan.subtract(fee)).setScale(2, RoundingMode.HALF_EVEN).toString() +
                        "元\n是否继续？")
                .setPositiveButton("继续", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        withdraw();
                    }
                }).setNegativeButton("取消", null)
                .show();
    }
}
