/* Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback: fills the share content per platform. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams params);
}
