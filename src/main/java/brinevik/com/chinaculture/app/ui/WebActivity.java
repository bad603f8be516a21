/*
 * Shows a web page whose title and URL come from the launching intent's "title" and "url" extras,
 * in a Tencent X5 WebView with JavaScript, DOM storage and a JS bridge. Links on the same host as
 * the start URL load in place while a progress bar tracks them. Links to other hosts are handed to
 * an external app. Before each page starts, all cookies are replaced with the account id, an app
 * flag and the user's avatar URL. Back walks the page history before closing the screen.
 */
package brinevik.com.chinaculture.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.AppJsBridge;

public class WebActivity extends BaseActivity {

    private final String tag = "WebActivity";
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes the PhotoActivity instance if one is still open when this page is created.
        if (PhotoActivity.getInstance() != null) {
            PhotoActivity.getInstance().finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("Web页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void initData() {

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressBar);
        // The bar runs from 0 to 100, the same range onProgressChanged reports.
        progressBar.setProgress(0);
        progressBar.setMax(100);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        showTitleWithNavigation(title, R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = intent.getStringExtra("url");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("standardFullScreen", false);
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        // The extension may be null, in which case the video setting is skipped.
        if (ix5 != null) {
            ix5.invokeMiscMethod("setVideoParams", bundle);
        }

        // Page scripts reach AppJsBridge, which is built with this activity, through a global
        // object named "myJs".
        webView.addJavascriptInterface(new AppJsBridge(this), "myJs");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once a page reports full progress; shouldOverrideUrlLoading shows
                // it again for the next in-place link.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // only the site this screen was opened on stays here, with the bridge and cookies; other sites open in the browser
                if (!TextUtils.equals(Uri.parse(s).getHost(), Uri.parse(url).getHost())) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    // If no app can open the link, it is dropped. Returning true either way keeps
                    // the WebView from loading it.
                    if (browser.resolveActivity(getPackageManager()) != null) startActivity(browser);
                    return true;
                }
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                // Runs before each page load, so the cookies are set for that page's own URL.
                syncCookies(getActivity(), str);
                super.onPageStarted(webView, str, bitmap);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back goes through page history first; the activity closes only when there is none.
        if (webView.canGoBack()) {
            webView.getSettings().setCacheMode(3);
            webView.goBack();
            webView.getSettings().setCacheMode(1);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes every cookie, session and persistent, then sets three for the given URL: account_id
     * from MyApplication.accountId, isApp=1, and iconurl from the current user's avatar.
     * createInstance is called before getInstance().sync(). Any exception is only logged, and the
     * page still loads.
     */
    private void syncCookies(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(url, "account_id=" + MyApplication.accountId);
            cookieManager.setCookie(url, "isApp=1");
            cookieManager.setCookie(url, "iconurl=" +
                    MyApplication.getCurrentUser().getHeadimgurl());
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }
}
