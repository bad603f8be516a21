/*
 * Checks withdrawal details, submits a cash withdrawal and fetches the wallet balance, all for the
 * account in MyApplication.accountId. checkWithdrawInput is the gate before submitWithdraw, which
 * runs no checks of its own. Both network methods are queued asynchronously and deliver results to
 * the caller's Retrofit callback. The balance request is sent as a parameter map, while the
 * withdrawal is sent as a JSON body.
 */
package brinevik.com.chinaculture.part.my.presenter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import retrofit2.Callback;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.api.BalanceBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.WithdrawCashBean;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;

public class WithdrawManager {
    /**
     * Fields are checked in order and only the first failure shows a toast. An empty phone and an
     * invalid phone show the same message. With balance, 4999 fails and 5000 passes.
     */
    public boolean checkWithdrawInput(Context context, String alipayId, String bindUserName, String phone, int balance) {
        if (TextUtils.isEmpty(alipayId)) {
            MessageUtils.showToast(context, "请输入支付宝账号");
        } else if (TextUtils.isEmpty(bindUserName)) {
            MessageUtils.showToast(context, "请输入支付宝用户名");
        } else if (TextUtils.isEmpty(phone)) {
            MessageUtils.showToast(context, "请输入您的联系电话号码");
        } else if (!PhoneValidator.isValidPhone(phone)) {
            MessageUtils.showToast(context, "请输入您的联系电话号码");
        } else if (balance < 5000) {
            // balance is counted in fen: 5000 = 50 yuan
            MessageUtils.showToast(context, "您的余额不足50元，不能提现");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Argument order differs from the bean constructor, where money comes before the Alipay
     * account, user name and phone.
     */
    public void submitWithdraw(String alipayAccount, String alipayName, String phone, int money, Callback<WithdrawCashBean.WithdrawCashResponse> callback) {
        // money is passed on as given. Nothing here compares it with the balance, so
        // checkWithdrawInput must run first.
        WithdrawCashBean bean = new WithdrawCashBean(MyApplication.accountId, money, alipayAccount, alipayName, phone);
        String withdrawJson = JsonUtil.toJson(bean);
        Log.i("提现", "withdrawals: " + withdrawJson);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), withdrawJson);
        ApiClient.getRetrofit().create(MyService.class).withdrawCash(body).enqueue(callback);
    }

    /**
     * This builds the same request as BalanceManager.getBalance: a BalanceBean parameter map,
     * logged and then queued.
     */
    public void getBalance(Callback<BalanceBean.BalanceResponse> callback) {
        Map<String, Object> params = new BalanceBean(MyApplication.accountId).getMap();
        Log.i("获取钱包余额", "getData: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).myBalance(params).enqueue(callback);
    }
}
