/*
 * Sends analytics through the MAN SDK's default tracker: sendEvent builds a custom event tagged
 * with a page, and sendPageView sends a page hit.
 */
package brinevik.com.chinaculture.util;

import com.alibaba.sdk.android.man.MANHitBuilders;
import com.alibaba.sdk.android.man.MANPageHitBuilder;
import com.alibaba.sdk.android.man.MANServiceProvider;

public class Analytics {
    public static void sendEvent(String eventName, String page) {
        MANHitBuilders.MANCustomHitBuilder hit = new MANHitBuilders.MANCustomHitBuilder(eventName);
        // 3 * 60 * 1000 is 180000 ms, so every event reports a fixed three-minute duration
        // whatever time actually passed.
        hit.setDurationOnEvent(3 * 60 * 1000);//设置事件持续时间
        hit.setEventPage(page);//设置事件所在页面
        MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(hit.build());
    }

    public static void sendPageView(String pageName) {
        MANPageHitBuilder hit = new MANPageHitBuilder(pageName);
        MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(hit.build());
    }
}
