/*
 * Holds one lazily created WeChat API object registered with the app id. It also builds a payment
 * request from a unified-order response and hands it to the WeChat app.
 */
package brinevik.com.chinaculture.util;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UnifiedOrder;

public class WxPayHelper {

    private static IWXAPI api;

    public static IWXAPI getApi(){

        if (api == null){
            // Uses MyApplication.appContext, so this must run after MyApplication.onCreate has set
            // it. pay repeats this setup for calls made before getApi.
            api = WXAPIFactory.createWXAPI(MyApplication.appContext, null);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api;
    }

    public static void pay(UnifiedOrder.UnifiedResponse response){
        if (api == null){
            api = WXAPIFactory.createWXAPI(MyApplication.appContext, null);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = response.getPartnerid();
        request.prepayId= response.getPrepayid();
        // The package value is fixed. The other fields come from the server response, with the
        // timestamp turned into a string and the signature taken from the nested sign object.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= response.getNoncestr();
        request.timeStamp= response.getTimestamp()+"";
        request.sign= response.getSign().getSign();
        Log.i("abb", "pay: "+response.toString());
        api.sendReq(request);
    }

}
