/* Stand-in for Alibaba MAN analytics (MANServiceProvider, MANService, MANAnalytics, MANPageHitHelper, MANTracker): records nothing. */
package com.alibaba.sdk.android.man;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }

    public static class MANAnalytics {
        public void init(Application application, Context context) {
        }

        public void turnOffAutoPageTrack() {
        }

        public void updateUserAccount(String nick, String userId) {
        }

        public MANTracker getDefaultTracker() {
            return new MANTracker();
        }
    }

    public static class MANPageHitHelper {
        public void pageAppear(Activity activity) {
        }

        public void pageDisAppear(Activity activity) {
        }
    }

    public static class MANTracker {
        /**
         * The hit is dropped here, while the MAN tracker queues it for upload to the analytics
         * service.
         */
        public void send(Map<String, String> hit) {
        }
    }
}
