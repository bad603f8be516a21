/*
 * Drives phone binding for the current account. validateBindInput shows a toast for the first
 * problem it finds and returns whether the input may be sent. sendCode and bindPhone build JSON
 * bodies tagged with MyApplication.accountId, which is read at the moment of each call. They
 * enqueue these bodies on a CoreServices proxy, and outcomes arrive only through the callbacks.
 */
package brinevik.com.chinaculture.app.account;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Callback;

import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.BindPhoneBean;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.SendIdcodeBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;

public class PhoneBindRepository {
    /**
     * Returns true only when the phone passes PhoneValidator and the code is non-empty. Otherwise
     * it shows exactly one toast and returns false. The phone is checked first, and unlike
     * checkLoginInput the code's length is not checked.
     */
    public boolean validateBindInput(Context context, String phone, String idcode) {
        boolean ok = false;
        if (!TextUtils.isEmpty(phone) && PhoneValidator.isValidPhone(phone)) {
            if (TextUtils.isEmpty(idcode)) {
                MessageUtils.showToast(context, "请输入验证码");
            } else {
                ok = true;
            }
        } else {
            MessageUtils.showToast(context, "请输入正确的手机号");
        }
        return ok;
    }

    public void sendCode(String phone, Callback<SendIdcodeBean.SendIdcodeResponse> callback) {
        // MyApplication.accountId is sent as the account id.
        SendIdcodeBean sendIdcodeBean = new SendIdcodeBean(MyApplication.accountId, phone);
        String body = JsonUtil.toJson(sendIdcodeBean);
        // The logged body includes the account id and the phone number.
        Log.i("发送验证码", "sendCode: " + body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        ApiClient.getRetrofit().create(CoreServices.class).sendIdCode(requestBody)
                .enqueue(callback);
    }

    public void bindPhone(String phone,String code,Callback<BindPhoneBean.BindPhoneResponse> callback){
        // accountId is read again here rather than kept from sendCode, so whatever value it holds
        // now is what gets bound.
        BindPhoneBean bindPhoneBean=new BindPhoneBean(MyApplication.accountId,phone,code);
        String json=JsonUtil.toJson(bindPhoneBean);
        // the body carries the verification code, so it is not logged
        Log.i("绑定手机号", "submit");
        RequestBody body=RequestBody.create(MediaType.parse("application/json"),json);
        ApiClient.getRetrofit().create(CoreServices.class)
                .bindPhone(body)
                .enqueue(callback);
    }
}
