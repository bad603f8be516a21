/*
 * Checks a delivery address and submits an order for one unit of a given goods number on the
 * current account. submitIntegralOrder does no checks of its own, so checkAddressInput must return
 * true before it is called. The server's reply reaches the caller only through the passed Retrofit
 * callback.
 */
package brinevik.com.chinaculture.part.my.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import retrofit2.Callback;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.api.CreateIntegralOrderBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;

public class IntegralOrderHelper {

    /**
     * Fields are checked in order and only the first failure shows a toast. A phone that is not
     * exactly 11 characters fails the length test before PhoneValidator runs. True is returned
     * only when every check passes.
     */
    public boolean checkAddressInput(Context context, String name, String telephone, String detailAddress) {
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showToast(context, "请输入收件人姓名！");
        } else if (TextUtils.isEmpty(telephone) || telephone.length() != 11) {
            MessageUtils.showToast(context, "请输入正确的联系电话号码！");
        } else if (!PhoneValidator.isValidPhone(telephone)) {
            MessageUtils.showToast(context, "请输入正确的联系电话号码！");
        } else if (TextUtils.isEmpty(detailAddress)) {
            MessageUtils.showToast(context, "请输入详细地址！");
        } else {
            return true;
        }
        return false;
    }

    public void submitIntegralOrder(String receiverName, String receiverPhone, String receiverAddress, String goodsNo, Callback<CreateIntegralOrderBean.CreateIntegralOrderResponse> callback) {
        // Quantity is fixed at 1, and the account comes from MyApplication.accountId rather than
        // from a parameter.
        CreateIntegralOrderBean integralOrder = new CreateIntegralOrderBean(MyApplication.accountId, goodsNo, 1, receiverName, receiverPhone, receiverAddress);

        Map<String, Object> params = integralOrder.getMap();
        Log.i("create order", "submit: " + JsonUtil.toJson(params));

        ApiClient.getRetrofit().create(MyService.class).createIntegralOrder(params).enqueue(callback);
    }
}
