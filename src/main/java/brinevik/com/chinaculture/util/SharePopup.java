/*
 * Shows a bottom share popup for an article and, when a platform is picked, shares the article
 * through ShareSDK's OnekeyShare. Each pick builds a share id from the article id. It fills
 * platform-specific params with a link carrying article_id, sid and a tn tag, and records the same
 * tag in a ShareMsgBean. The bean goes to the caller's callback, and an analytics event is sent,
 * only when the share completes. The popup is kept in a static field so isShowing and dismissPopup
 * work without a reference to it.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gcssloop.encrypt.oneway.MD5Util;

import java.util.HashMap;

import brinevik.com.chinaculture.app.api.ShareMsgBean;
import brinevik.com.chinaculture.app.decoration.SharePopupWindow;

public class SharePopup {

    public interface ShareCallback {
        /**
         * 分享成功的回调，回传一个分享信息的bean
         *
         * @param bean 分享信息
         */
        void onShared(ShareMsgBean bean);
    }

    /**
     * Replaced on every show call and null until the first one; isShowing and dismissPopup both
     * allow for null.
     */
    public static SharePopupWindow sharePopup;

    /**
     * popupWindow 是否显示
     */
    public static boolean isShowing() {
        return sharePopup != null && sharePopup.isShowing();
    }

    /**
     * popupWindow 消失
     */
    public static void dismissPopup() {
        if (sharePopup != null && sharePopup.isShowing()) sharePopup.dismiss();
    }


    public static void show(View parent, final Context context, final String title, final String articleId, final String desc,
                            final String imgUrl, final ShareCallback callback, final PopupWindow.OnDismissListener dismissListener) {
        sharePopup = new SharePopupWindow(context, new SharePopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new OnekeyShare and bean are built for each selection, so a second pick does
                // not reuse the previous platform or desc.
                final cn.sharesdk.onekeyshare.OnekeyShare builder = new cn.sharesdk.onekeyshare.OnekeyShare();
                builder.disableSSOWhenAuthorize();
                final ShareMsgBean bean = new ShareMsgBean();
                // The sid is computed once here and reused in both the link and the bean, so the
                // shared URL and the reported bean carry the same value.
                final String sid = buildShareId(articleId);
                bean.setShare_id(sid);
                // The index follows the popup's item order: 0 Weibo, 1 QZone, 2 WeChat, 3 Moments,
                // 4 QQ. Any other index sets no platform.
                switch (index) {
                    case 0:
                        builder.setPlatform(SinaWeibo.NAME);
                        break;
                    case 1:
                        builder.setPlatform(QZone.NAME);
                        break;
                    case 2:
                        builder.setPlatform(Wechat.NAME);
                        break;
                    case 3:
                        builder.setPlatform(WechatMoments.NAME);
                        break;
                    case 4:
                        builder.setPlatform(QQ.NAME);
                        break;
                }
                builder.setShareContentCustomizeCallback(new cn.sharesdk.onekeyshare.ShareContentCustomizeCallback()
                {
                    // Runs for the chosen platform before sending. Each branch adds its own tn tag
                    // to the link and writes the same tag into the bean's desc.
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams params) {
                        if (SinaWeibo.NAME.equals(platform.getName())) {
                            final String urlReal = "http://app.example/article?article_id=" + articleId + "&sid=" + sid + "&tn=SinaWeibo";
                            // Weibo gets no separate url field, so the link is appended directly
                            // to the description text.
                            params.setText(desc + urlReal);
                            params.setImageUrl(imgUrl);
                            bean.setDesc("SinaWeibo");
                        } else if (Wechat.NAME.equals(platform.getName())) {
                            final String urlReal = "http://app.example/article?article_id=" + articleId + "&sid=" + sid + "&tn=AppMessage";
                            // Both WeChat branches use share type 4 and pass the link through
                            // setUrl, while QQ and QZone link the title through setTitleUrl.
                            params.setShareType(4);
                            params.setTitle(title);
                            params.setText(desc);
                            params.setImageUrl(imgUrl);
                            params.setUrl(urlReal);
                            bean.setDesc("AppMessage");
                        } else if (QQ.NAME.equals(platform.getName())) {
                            final String urlReal = "http://app.example/article?article_id=" + articleId + "&sid=" + sid + "&tn=QQ";
                            params.setTitle(title);
                            params.setText(desc);
                            params.setTitleUrl(urlReal); // 标题的超链接
                            params.setImageUrl(imgUrl);
                            bean.setDesc("QQ");
                        } else if (QZone.NAME.equals(platform.getName())) {
                            final String urlReal = "http://app.example/article?article_id=" + articleId + "&sid=" + sid + "&tn=QZone";
                            params.setTitle(title);
                            params.setSiteUrl(urlReal);
                            params.setText(desc);
                            params.setSite(title);
                            params.setTitleUrl(urlReal); // 标题的超链接
                            params.setImageUrl(imgUrl);
                            bean.setDesc("QZone");
                        } else if (WechatMoments.NAME.equals(platform.getName())) {
                            final String urlReal = "http://app.example/article?article_id=" + articleId + "&sid=" + sid + "&tn=Timeline";
                            params.setShareType(4);
                            params.setTitle(title);
                            params.setText(desc);
                            params.setImageUrl(imgUrl);
                            params.setUrl(urlReal);
                            bean.setDesc("Timeline");
                        }
                    }
                });

                builder.show(context);
                builder.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Only completion reports back; onError and onCancel below are empty, so
                        // failed or cancelled shares reach neither the caller nor analytics.
                        callback.onShared(bean);
                        Analytics.sendEvent("articleDetailShare", "文章详情页面");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        });
        // A PopupWindow dismiss listener fires however the popup closes, whether from a selection,
        // an outside touch or dismissPopup.
        sharePopup.setOnDismissListener(dismissListener);
        sharePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * MD5 of the DateUtils.secondsToMillis value for the current time, joined as text with the
     * article id.
     */
    private static String buildShareId(String articleId) {
        return MD5Util.md5(DateUtils.secondsToMillis(System.currentTimeMillis()) + articleId);
    }
}
