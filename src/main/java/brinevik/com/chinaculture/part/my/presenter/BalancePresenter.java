/*
 * Checks whether the integral and ybeans balances cover a price, and starts the balance queries
 * and the integral payment. Each network method builds a parameter map from a bean keyed by
 * MyApplication.accountId, logs it as JSON and enqueues the call. The method returns at once, and
 * the result arrives only through the caller's callback. The two fetches may show a loading dialog
 * and do not dismiss it themselves. payIntegral shows none.
 */
package brinevik.com.chinaculture.part.my.presenter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.DiamondBalanceBean;
import brinevik.com.chinaculture.part.my.api.IntegralBalanceBean;
import brinevik.com.chinaculture.part.my.api.IntegralPayBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import retrofit2.Callback;

public class BalancePresenter {
    private final String tag = "ConvertDealDetail";

    /**
     * scoreType 1 checks integral, 2 checks ybeans, and 3 checks both with integral first. Any
     * other value returns true without checking. Example: scoreType 3 with integral 50 and
     * needIntegral 100 shows the integral notice and returns false without looking at ybeans.
     * Equal amounts pass, because only a strict shortfall fails.
     */
    public boolean checkBalanceSufficient(Context context, int scoreType, int integral, int ybeans,
                                          int needIntegral, int needYbeans) {
        switch (scoreType) {
            case 1:
                if (integral < needIntegral) {
                    showMessageDialog(context, "积分不足");
                    return false;
                }
                break;
            case 2:
                if (ybeans < needYbeans) {
                    showMessageDialog(context, "元宝不足");
                    return false;
                }
                break;
            case 3:
                if (integral < needIntegral) {
                    showMessageDialog(context, "积分不足");
                    return false;
                }
                if (ybeans < needYbeans) {
                    showMessageDialog(context, "元宝不足");
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Shows a notice with a single close button and a null listener. Every caller returns false
     * right after it.
     */
    private void showMessageDialog(Context context, String message) {
        new NoticeDialog(context)
                .setMessage(message)
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * 元宝余额
     *
     * @param context
     */
    public void fetchDiamondBalance(Context context, Callback<DiamondBalanceBean.DiamondBalanceResponse> callback) {
        // Avoids stacking a second loading dialog when one is already up, for example when
        // fetchIntegralBalance ran just before; fetchIntegralBalance itself has no such guard.
        if (!LoadingDialogManager.isLoadingShowing())
            LoadingDialogManager.showLoading(context);
        Map<String, Object> params = new DiamondBalanceBean(MyApplication.accountId).getMap();
        Log.i(tag, "getDiamond: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).diamondBalance(params).enqueue(callback);
    }

    /**
     * 积分余额
     *
     * @param context
     */
    public void fetchIntegralBalance(Context context, Callback<IntegralBalanceBean.IntegralBalanceResponse> callback) {
        LoadingDialogManager.showLoading(context);
        Map<String, Object> params = new IntegralBalanceBean(MyApplication.accountId).getMap();
        Log.i(tag, "getIntegral: " + JsonUtil.toJson(params));
        ApiClient.getRetrofit().create(MyService.class).integralBalance(params).enqueue(callback);
    }

    /**
     * 积分支付
     *
     * @param orderNo
     * @param callback
     */
    public void payIntegral(String orderNo, Callback<IntegralPayBean.IntegralPayResponse> callback) {
        Map<String, Object> params = new IntegralPayBean(MyApplication.accountId, orderNo).getMap();
        Log.i(tag, "pay: " + JsonUtil.toJson(params));
        // Takes no Context and shows no loading dialog, so the callback alone reports the payment
        // outcome.
        ApiClient.getRetrofit().create(MyService.class).integralPay(params).enqueue(callback);
    }
}
