/* Stand-in for Tencent X5's IX5WebViewExtension: the X5 core's extras (never present here). */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle bundle);
}
