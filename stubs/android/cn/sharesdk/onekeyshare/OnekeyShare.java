/*
 * Stand-in for ShareSDK's OnekeyShare and the share target app: show() shares to the chosen platform
 * on the next main-loop turn (after the caller has set its listener): it asks the content callback
 * for the share content, then reports onComplete to the listener. With no platform chosen nothing
 * is shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener listener;

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) return;
                Platform target = new Platform(platform);
                if (customizeCallback != null) {
                    customizeCallback.onShare(target, new Platform.ShareParams());
                }
                if (listener != null) {
                    listener.onComplete(target, 9, new HashMap<String, Object>());
                }
            }
        });
    }
}
