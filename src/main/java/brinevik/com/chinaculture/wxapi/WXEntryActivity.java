/*
 * Receives WeChat callbacks for this app and turns a granted login into an app session through
 * four chained asynchronous requests. onCreate and onActivityResult pass their intent to the
 * shared API from WxPayHelper, which calls back onResp here. An OK login response yields a code
 * that flows through requestAccessToken, requestUserInfo, loginWithWeChat and checkBindPhone, each
 * started only from the previous request's success callback. The steps share
 * MyApplication.accountId, written after the server login and read by the phone-binding check. A
 * null body, a non-success result or a network failure stops the chain with a toast, and only the
 * last step finishes the activity.
 */
package brinevik.com.chinaculture.wxapi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.WxPayHelper;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.IsBindPhoneBean;
import brinevik.com.chinaculture.app.api.WXInfoResponse;
import brinevik.com.chinaculture.app.api.WXTokenResponse;
import brinevik.com.chinaculture.app.api.WXloginBean;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.ui.BindPhoneActivity;

/**
 * 微信登陆回调类
 * 使用SSDK实现
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    /**
     * Log tag shared by every callback in the login chain.
     */
    private final String TAG = "WXutil";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the launch intent and dispatches to onReq or onResp of this handler;
        // without this call none of the login flow runs.
        WxPayHelper.getApi().handleIntent(getIntent(), this);  // 转发响应数据
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // Any non-null message from WeChat brings up the app's own launch activity; a null
            // message does nothing.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend payloads are shown, and their extInfo text is displayed as a short
        // toast.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back through onActivityResult go through the same dispatch, so onResp
        // handles them too.
        WxPayHelper.getApi().handleIntent(data, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp: " + resp.errCode);
        // Only OK, user-cancel and auth-denied are handled; any other error code ends here after
        // the log line, with no message to the user.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:  // 正确返回
                // Within a successful response only the send-auth type goes on; other successful
                // types, such as a share, do nothing.
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:  // 登陆
                        // The cast holds because the type was checked to be send-auth; this code
                        // is the one-time value exchanged for a token.
                        String code = ((SendAuth.Resp) resp).code;
                        Log.i(TAG, "onResp: " + code);
                        requestAccessToken(code);
                        break;

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                // Cancel and denial share one branch; the toast says share failed for a
                // send-message response and login failed for anything else.
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType())
                    MessageUtils.showToast(this, "分享失败");
                else
                    MessageUtils.showToast(this, "登录失败");
                break;
        }
    }

    /**
     * 请求微信token
     *
     * @param code 授权码
     */
    private void requestAccessToken(String code) {
        // Exchanges the code for a token using grant type "authorization_code"; a response with no
        // parsed body, such as a non-2xx reply, counts as failure, and otherwise the whole token
        // response goes on to the next step.
        ApiClient.getRetrofit().create(CoreServices.class)
                .wxToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code")
                .enqueue(new Callback<WXTokenResponse>() {
                    @Override
                    public void onResponse(Call<WXTokenResponse> call, Response<WXTokenResponse> response) {
                        WXTokenResponse wxTokenResponse = response.body();
                        if (wxTokenResponse != null) {
                            requestUserInfo(wxTokenResponse);
                        } else {
                            MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<WXTokenResponse> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                    }
                });
    }

    /**
     * 请求微信用户信息
     *
     * @param wxTokenResponse 微信token
     */
    private void requestUserInfo(WXTokenResponse wxTokenResponse) {
        // Uses both the access token and the openid from the token response; the returned profile
        // is handed to loginWithWeChat.
        ApiClient.getRetrofit().create(CoreServices.class)
                .wxInfo(wxTokenResponse.getAccess_token(), wxTokenResponse.getOpenid())
                .enqueue(new Callback<WXInfoResponse>() {
                    @Override
                    public void onResponse(Call<WXInfoResponse> call, Response<WXInfoResponse> response) {
                        WXInfoResponse wxInfoResponse = response.body();
                        if (wxInfoResponse != null) {
                            loginWithWeChat(wxInfoResponse);
                        } else {
                            MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<WXInfoResponse> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                    }
                });
    }

    /**
     * 微信登陆
     * 检测用户是否绑定了手机号码
     *
     * @param wxInfoResponse 微信信息
     */
    private void loginWithWeChat(WXInfoResponse wxInfoResponse) {
        // Copies eight profile fields from the WeChat reply into the bean that is serialized as
        // the JSON login request.
        WXloginBean wXloginBean =
                new WXloginBean(wxInfoResponse.getUnionid(), wxInfoResponse.getOpenid(), wxInfoResponse.getSex(),
                        wxInfoResponse.getHeadimgurl(), wxInfoResponse.getCity(), wxInfoResponse.getProvince(),
                        wxInfoResponse.getCountry(), wxInfoResponse.getNickname());
        // 将对象转换成json
        String json = JsonUtil.toJson(wXloginBean);
        Log.i(TAG, "login: " + json);
        //创建requestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // 请求服务端微信登陆
        ApiClient.getRetrofit().create(CoreServices.class).WXlogin(body).enqueue(new Callback<WXloginBean.WXloginResponse>() {
            @Override
            public void onResponse(Call<WXloginBean.WXloginResponse> call, Response<WXloginBean.WXloginResponse> response) {
                WXloginBean.WXloginResponse body = response.body();
                if (body != null) { // 返回不为空
                    // Only result 1 counts as success; any other value, or an empty body, ends the
                    // chain with a login-failed toast.
                    if (body.getResult() == 1) {  // 请求成功
                        // The id must be stored before checkBindPhone runs, since that method
                        // reads it from this shared static field rather than taking it as an
                        // argument.
                        MyApplication.accountId = body.getAccount_id();  // 记录账号Id
                        checkBindPhone();  // 检测是否绑定手机号码
                    } else {
                        Log.i(TAG, "onResponse: result != 1");
                        MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                }
            }

            @Override
            public void onFailure(Call<WXloginBean.WXloginResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                // Unlike the other steps, a transport failure here shows a network-error message
                // instead of login failed.
                MessageUtils.showToast(WXEntryActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * 检测用户是否绑定手机号码
     */
    private void checkBindPhone() {
        // Builds the request from MyApplication.accountId, so it is only meaningful after
        // loginWithWeChat has stored the id.
        IsBindPhoneBean isBindPhoneBean = new IsBindPhoneBean(MyApplication.accountId);
        String json = JsonUtil.toJson(isBindPhoneBean);
        Log.i(TAG, "checkBindPhone: " + json);
        //创建requestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(CoreServices.class).isBindPhone(body)
                .enqueue(new Callback<IsBindPhoneBean.IsBindPhoneResponse>() {
                    @Override
                    public void onResponse(Call<IsBindPhoneBean.IsBindPhoneResponse> call, Response<IsBindPhoneBean.IsBindPhoneResponse> response) {
                        IsBindPhoneBean.IsBindPhoneResponse body = response.body();
                        if (body != null) {
                            // Three outcomes: 1 posts an IntHolder carrying 64 on the default
                            // EventBus and closes; 0 opens BindPhoneActivity and closes; any other
                            // value shows the server's msg and leaves this screen open.
                            if (body.getResult() == 1) {  // 已经绑定了手机号码，直接登陆成功
                                EventBus.getDefault().post(new IntHolder(64));
                                finish();
                            } else if (body.getResult() == 0) {  // 没有绑定手机号码
                                Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Log.i(TAG, "onResponse: " + body.getMsg());
                                MessageUtils.showToast(WXEntryActivity.this, "登录失败：" + body.getMsg());
                            }
                        } else {  // 返回值为空
                            Log.i(TAG, "onResponse: 返回数据为空");
                            MessageUtils.showToast(WXEntryActivity.this, "登录失败：返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<IsBindPhoneBean.IsBindPhoneResponse> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        MessageUtils.showToast(WXEntryActivity.this, "登录失败");
                    }
                });
    }
}
