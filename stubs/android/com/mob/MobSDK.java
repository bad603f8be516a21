/* Stand-in for MobSDK (ShareSDK's base): init keeps nothing. */
package com.mob;

import android.content.Context;

public class MobSDK {
    /**
     * Does nothing in this stub, unlike MobSDK, which keeps the context and app key.
     */
    public static void init(Context context, String appKey, String appSecret) {
    }
}
