/*
 * Declares the server calls for Retrofit. Each method becomes a request to a path resolved against
 * ApiClient's base URL, and returns a Call whose reply Gson turns into the named response type.
 * Most endpoints take a ready-made RequestBody and use JSON in both directions. userinfo,
 * checkphoto and sharecallback instead send a form built from a bean's getMap. The two sns GET
 * calls use the same base URL and carry their arguments as query parameters.
 */
package brinevik.com.chinaculture.app.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface CoreServices {

    /**
     * The body is sent as the caller built it; these headers declare a JSON body and ask for a
     * JSON reply, so the caller must serialize the request bean (for example with JsonUtil.toJson)
     * before wrapping it.
     */
    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "checkupdate")
    Call<CheckUpdateBean.CheckUpdateResponse> checkUpdate(@Body RequestBody body);

    @FormUrlEncoded
    @POST(value = "userinfo")
    Call<UserInfoBean.UserInfoResponse> userInfo(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "sendidcode")
    Call<SendIdcodeBean.SendIdcodeResponse> sendIdCode(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "loginbyidcode")
    Call<LoginByIdcodeBean.LoginByIdcodeResponse> loginByIdcode(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "loginbypwd")
    Call<LoginByPwdBean.LoginByPwdResponse> loginByIdPwd(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "updatepwd")
    Call<UpdatePwdBean.UpdatePwdResponse> updatePwd(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "bindphone")
    Call<BindPhoneBean.BindPhoneResponse> bindPhone(@Body RequestBody body);

    /**
     * 微信的接口，与服务端在同一个地址下
     */
    @GET(value = "sns/oauth2/access_token")
    Call<WXTokenResponse> wxToken(@Query("appid") String appid, @Query("secret") String secret,
                                  @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * Takes the access_token and openid from a wxToken reply; no JSON headers are set because this
     * request has no body.
     */
    @GET(value = "sns/userinfo")
    Call<WXInfoResponse> wxInfo(@Query("access_token") String accessToken, @Query("openid") String openid);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "wxlogin")
    Call<WXloginBean.WXloginResponse> WXlogin(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "isbindphone")
    Call<IsBindPhoneBean.IsBindPhoneResponse> isBindPhone(@Body RequestBody body);

    /**
     * A form request like userInfo; the map's entries are its only fields.
     */
    @FormUrlEncoded
    @POST(value = "checkphoto")
    Call<CheckPhotoBean.CheckPhotoResponse> checkPhoto(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "checkmultiplephoto")
    Call<CheckMultiplePhotoBean.CheckMultiplePhotoResponse> checkMultiplePhoto(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "feedback")
    Call<FeedbackBean.FeedbackResponse> feedback(@Body RequestBody body);

    @FormUrlEncoded
    @POST(value = "sharecallback")
    Call<ShareBean.ShareResponse> shareCallback(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "unifiedorder")
    Call<UnifiedOrder.UnifiedResponse> unifiedOrder(@Body RequestBody body);
}
