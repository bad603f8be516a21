/* Stand-in for Tencent X5's CookieManager: forwards to android.webkit.CookieManager. */
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager m() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        m().setAcceptCookie(accept);
    }

    public void removeSessionCookie() {
        m().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        m().removeAllCookies(null);
    }

    public void setCookie(String url, String value) {
        m().setCookie(url, value);
    }

    public String getCookie(String url) {
        return m().getCookie(url);
    }
}
