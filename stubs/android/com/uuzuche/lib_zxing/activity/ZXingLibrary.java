/* Stand-in for lib_zxing's ZXingLibrary: the display set-up needs nothing here. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
