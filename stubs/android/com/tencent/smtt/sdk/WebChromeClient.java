/* Stand-in for Tencent X5's WebChromeClient: load progress, forwarded from android.webkit by WebView. */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
