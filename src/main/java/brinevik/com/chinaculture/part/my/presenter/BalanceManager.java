/*
 * Fetches the wallet balance for the signed-in account and checks a withdrawal minimum. getBalance
 * builds a parameter map from MyApplication.accountId and passes the asynchronous result to the
 * caller's Retrofit callback. checkWithdrawMinimum only shows a notice dialog and returns a flag,
 * so the caller decides what happens next.
 */
package brinevik.com.chinaculture.part.my.presenter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import retrofit2.Callback;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.api.BalanceBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class BalanceManager {
    public void getBalance(Callback<BalanceBean.BalanceResponse> callback) {
        Map<String, Object> params = new BalanceBean(MyApplication.accountId).getMap();
        Log.i("获取钱包余额", "getData: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).myBalance(params).enqueue(callback);
    }

    /**
     * Any balance below 50.0 shows the dialog and returns false, so 49.99 fails and exactly 50.0
     * passes.
     */
    public boolean checkWithdrawMinimum(Context context, double balance) {
        if (balance < 50.0) {
            new NoticeDialog(context).setMessage("提现金额需满50元").setPositiveButton("知道了", null).show();
            return false;
        }
        return true;
    }
}
