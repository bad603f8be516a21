/*
 * Sends the login-related requests and checks their input locally. checkLoginInput tests only the
 * lengths of the phone and code. The three request methods each build a request bean and obtain a
 * new CoreServices proxy from ApiClient.getRetrofit(). They then enqueue the call, so the result
 * reaches the caller only through the Callback they pass in. getUserInfo sends the bean's map,
 * while the other two serialize their bean to a JSON body. No state is kept between calls.
 */
package brinevik.com.chinaculture.app.account;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.text.TextUtils;
import android.util.Log;

import retrofit2.Callback;

import java.util.Map;

import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.LoginByIdcodeBean;
import brinevik.com.chinaculture.app.api.SendIdcodeBean;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;

public class LoginRepository {
    /**
     * @return 0 if the input is usable, 1 if the phone is too short, 2 if the code is too short
     */
    public int checkLoginInput(String phone, String idcode) {
        // The phone is checked first, so a short phone with a short code returns 1. For example,
        // "1380013" (7 chars) gives 1, and an 11-char phone with code "12" gives 2. Only lengths
        // are tested, not whether the characters are digits.
        int reason = 0;
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            reason = 1;
        } else if (TextUtils.isEmpty(idcode) || idcode.length() < 4) {
            reason = 2;
        }
        return reason;
    }

    public void getUserInfo(String id, Callback<UserInfoBean.UserInfoResponse> callback) {
        UserInfoBean userInfoBean = new UserInfoBean(id);
        Map<String, Object> map = userInfoBean.getMap();
        // The whole parameter map, including the id, goes to the log.
        Log.i("", "userInfo: " + map.toString());
        ApiClient.getRetrofit().create(CoreServices.class)
                .userInfo(map)
                .enqueue(callback);
    }

    public void getVerifyCode(String phone, Callback<SendIdcodeBean.SendIdcodeResponse> callback) {
        // Unlike PhoneBindRepository.sendCode, this passes a blank account id rather than
        // MyApplication.accountId.
        SendIdcodeBean sendIdcodeBean = new SendIdcodeBean("", phone);
        // The serialized body holds the phone number and is logged in full on the next line.
        String sendCodeBody = JsonUtil.toJson(sendIdcodeBean);
        Log.i("获取验证码", "getVerifyCode: " + sendCodeBody);
        // No charset is given in the media type, so OkHttp encodes the string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), sendCodeBody);
        ApiClient.getRetrofit().create(CoreServices.class).sendIdCode(body).enqueue(callback);
    }

    /**
     * The phone and code are not checked here; checkLoginInput is the local check offered for
     * them.
     */
    public void loginByIdcode(String phone, String code, Callback<LoginByIdcodeBean.LoginByIdcodeResponse> callback) {
        LoginByIdcodeBean loginByIdcodeBean = new LoginByIdcodeBean(phone, code);
        String body = JsonUtil.toJson(loginByIdcodeBean);
        // the body carries the verification code, so it is not logged
        Log.i("用验证码登录", "login");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        ApiClient.getRetrofit().create(CoreServices.class).loginByIdcode(requestBody).enqueue(callback);
    }
}
