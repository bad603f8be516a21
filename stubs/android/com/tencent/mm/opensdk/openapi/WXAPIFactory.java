/*
 * Stand-in for WeChat OpenSDK's WXAPIFactory and the WeChat app behind it. isWXAppInstalled() answers
 * from system property "wechat.installed" (default true). sendReq plays WeChat's part: a sign-in
 * request is answered with an auth code, a pay request with errCode -1 (unpaid) unless a test has
 * called setPayErrCode; the answer goes in the intent extras that start the app's own
 * <package>.wxapi.WXEntryActivity / WXPayEntryActivity, as WeChat does, and handleIntent reads it back.
 * A paid order is first reported to the backend (WeChat Pay's server notice: POST <api.base.url>paynotify).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR = "_wxapi_baseresp_errcode";
    private static final String CODE = "_wxapi_sendauth_resp_token";
    private static final String STATE = "_wxapi_sendauth_resp_state";
    private static int payErrCode = BaseResp.ErrCode.ERR_COMM;
    private static int codes;

    /** For tests only: the errCode WeChat Pay answers with from now on (0 = paid). */
    public static void setPayErrCode(int errCode) {
        payErrCode = errCode;
    }

    /** WeChat Pay's server tells the backend that the order is paid, before the app hears of it. */
    private static void notifyPaid(final String prepayId) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                            System.getProperty("api.base.url", "http://127.0.0.1/") + "paynotify").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.getOutputStream().write(("prepayid=" + java.net.URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
                    c.getResponseCode();
                    c.disconnect();
                } catch (java.io.IOException e) {
                    android.util.Log.e("WXAPIFactory", "paynotify", e);
                }
            }
        });
        t.start();
        try {
            // sendReq waits here until the backend notice is answered, unlike OpenSDK, whose
            // sendReq returns at once and leaves the payment to the WeChat app.
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The id is ignored and the answer is always true, unlike OpenSDK, which registers
                // the app id with WeChat.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("wechat.installed", "true"));
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) return false;
                String pkg = context.getPackageName();
                Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, req.getType());
                if (req instanceof SendAuth.Req) {
                    intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                    intent.putExtra(ERR, BaseResp.ErrCode.ERR_OK)
                            .putExtra(CODE, "wxcode" + (++codes))
                            .putExtra(STATE, ((SendAuth.Req) req).state);
                } else if (req instanceof PayReq) {
                    intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
                    intent.putExtra(ERR, payErrCode);
                    if (payErrCode == BaseResp.ErrCode.ERR_OK) notifyPaid(((PayReq) req).prepayId);
                } else {
                    // Other requests, such as a message to share, fail in this stub, unlike
                    // OpenSDK, which hands them to WeChat.
                    return false;
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) return false;
                BaseResp resp;
                if (intent.getIntExtra(TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    auth.state = intent.getStringExtra(STATE);
                    resp = auth;
                } else {
                    // Any type other than sign-in is read back as a PayResp, unlike OpenSDK, which
                    // builds the answer that matches its command type.
                    resp = new PayResp();
                }
                resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
