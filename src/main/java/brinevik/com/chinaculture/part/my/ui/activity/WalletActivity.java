/*
 * Shows the wallet balance and leads to the withdrawal and history screens. Each time the screen
 * comes to the front, loadBalance asks BalanceManager for the balance. A successful reply stores
 * the amount in fen in balance and writes it in yuan into balanceText. The withdraw button checks
 * that stored amount, so it always acts on the last successful query.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.BalanceBean;
import brinevik.com.chinaculture.part.my.presenter.BalanceManager;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 我的钱包：余额、提现、历史记录
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceText;
    /**
     * Makes the balance request and holds the withdrawal rule; the one instance serves every query
     * and every withdraw tap.
     */
    private BalanceManager balanceManager = new BalanceManager();
    /**
     * Balance in fen from the last successful query; 0 until one succeeds.
     */
    private int balance;
    private final String tag = "WalletActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void initData() {
        // Tapping the toolbar's back icon finishes the activity, returning to the screen that
        // opened it.
        showTitleWithNavigation("我的钱包", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        balanceText = findViewById(R.id.tv_cash);
        findViewById(R.id.bt_withdraw).setOnClickListener(this);
        findViewById(R.id.con_history).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("钱包页面");
        // Also runs on return from a withdrawal, so the balance shown is the server's current one.
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_withdraw:
                // Fen become yuan for the check, e.g. 5000 gives 50.0, and 0.0 while no query has
                // succeeded. The withdrawal screen opens only when checkWithdrawMinimum returns
                // true.
                if (balanceManager.checkWithdrawMinimum(this, balance / 100.0)) {
                    startActivity(new Intent(this, WithdrawalsActivity.class));
                }
                break;
            case R.id.con_history:
                startActivity(new Intent(this, WalletHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 查询余额
     */
    private void loadBalance() {
        // The loading dialog is dismissed first thing in both callbacks, so every outcome removes
        // it.
        LoadingDialogManager.showLoading(this);
        balanceManager.getBalance(new Callback<BalanceBean.BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceBean.BalanceResponse> call, Response<BalanceBean.BalanceResponse> response) {
                LoadingDialogManager.dismissLoading();
                BalanceBean.BalanceResponse body = response.body();
                // Retrofit gives no body for a non-2xx status, so that case lands here too.
                if (body == null) {
                    MessageUtils.showToast(WalletActivity.this, "获取余额失败：返回数据为空");
                } else if (body.getResult() == 1) {
                    // An int divided by 100 to two places is always exact, so the UNNECESSARY
                    // rounding mode never throws: 5 shows as 0.05. A refused or failed query
                    // leaves the old amount.
                    balance = body.getYtc_balance();
                    // fen to yuan, e.g. 12345 becomes 123.45
                    balanceText.setText(new BigDecimal(balance).divide(new BigDecimal(100), 2, RoundingMode.UNNECESSARY).toString());
                } else {
                    MessageUtils.showToast(WalletActivity.this, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BalanceBean.BalanceResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
                MessageUtils.showToast(WalletActivity.this, "获取余额失败：网络连接失败");
            }
        });
    }
}
