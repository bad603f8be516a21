/* Stand-in for Alibaba MAN's MANHitBuilders: builds a custom event hit as a map. */
package com.alibaba.sdk.android.man;

import java.util.HashMap;
import java.util.Map;

public class MANHitBuilders {
    public static class MANCustomHitBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public MANCustomHitBuilder(String eventLabel) {
            hit.put("label", eventLabel);
        }

        public void setDurationOnEvent(long duration) {
            hit.put("duration", String.valueOf(duration));
        }

        public void setEventPage(String page) {
            hit.put("page", page);
        }

        public Map<String, String> build() {
            return hit;
        }
    }
}
