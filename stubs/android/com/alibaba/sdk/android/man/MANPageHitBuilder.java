/* Stand-in for Alibaba MAN's MANPageHitBuilder: builds a page hit as a map. */
package com.alibaba.sdk.android.man;

import java.util.HashMap;
import java.util.Map;

public class MANPageHitBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public MANPageHitBuilder(String page) {
        hit.put("page", page);
    }

    public Map<String, String> build() {
        return hit;
    }
}
