/*
 * Shows a bottom sheet with two share targets and, when one is tapped, launches a one-key share of
 * the current user's invite page to that platform. The constructor wires both entries to onClick
 * and ends the dialog when the sheet is hidden. onClick picks the platform from the tapped view
 * and attaches a callback that fills in title, text, logo and a URL carrying the recommend code.
 * It then shows the share UI and closes the sheet.
 */
package brinevik.com.chinaculture.part.my.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener{
    private Context context;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.window_bottom_share,null);
        TextView wechat = (TextView) view.findViewById(R.id.tv_wechat);
        TextView moments = (TextView) view.findViewById(R.id.tv_moments);
        wechat.setOnClickListener(this);
        moments.setOnClickListener(this);
        setContentView(view);
        // The inflated view only gets a parent once setContentView has put it in the sheet's
        // container, so this lookup must come after that call.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Swiping the sheet fully down hides it, and dismissing here makes that end the
                // dialog too.
                if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        cn.sharesdk.onekeyshare.OnekeyShare share = new cn.sharesdk.onekeyshare.OnekeyShare();
        share.disableSSOWhenAuthorize();
        switch (view.getId()){
            case R.id.tv_wechat :
                share.setPlatform(Wechat.NAME);
                break;
            case R.id.tv_moments:
                share.setPlatform(WechatMoments.NAME);
                break;
        }
        // The callback runs when the share is carried out, so the current user's recommend code is
        // read at that moment rather than when the sheet was built.
        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                String uri = "http://share.example/wxpage/my?recommend_code="+ MyApplication.getCurrentUser().getMy_recommend_code();
                shareParams.setShareType(4);
                shareParams.setTitle("华夏文艺");
                shareParams.setText("您的朋友给您分享了一个邀请码");
                shareParams.setImageData(BitmapFactory.decodeResource(context.getResources(),R.mipmap.app_logo));
                shareParams.setUrl(uri);
            }
        });
        share.show(getContext());
        dismiss();
    }
}
