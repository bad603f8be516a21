/*
 * Shows the result of a WeChat payment. onCreate builds an IWXAPI for the app id and feeds it the
 * launch intent, and onNewIntent does the same for later intents, so every pay response reaches
 * onResp. Success posts an IntHolder carrying 63 on EventBus, a general error writes a failure
 * text, and a user cancel closes the screen. initData binds the result text and back button, and
 * both the back button and the toolbar navigation icon call finish.
 */
package brinevik.com.chinaculture.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.IntHolder;

public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    private IWXAPI wxApi;
    private TextView resultText;
    private Button backButton;
    private String logTag = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API instance is created once here and reused by onNewIntent, so it must exist before
        // any later intent arrives.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("支付结果", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultText = (TextView) findViewById(R.id.tv_msg);
        backButton = (Button) findViewById(R.id.bt_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wxpay_entry;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the original
        // launch intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.d(logTag, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any type other than pay are ignored, as are pay error codes other than OK,
        // general error and user cancel.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On success the screen stays open and only the event is posted; other
                    // listeners decide what follows.
                    EventBus.getDefault().post(new IntHolder(63));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    resultText.setText("支付失败");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }
}
