/*
 * Acts on two WebView events: link navigation stays inside the view, and each finished load runs a
 * script over the page's current images.
 */
package brinevik.com.chinaculture.app.model;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Keeps links in the view and, once a page has loaded, makes each image tap call
 * window.articleActivity.openImage(src) (PhotoJsBridge) where the page has that object.
 */
public class ArticleWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebView webView;

    public ArticleWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here keeps the link from being handed to another
        // app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Assigning onclick replaces any earlier handler, so a second run on the same page does
        // not stack calls. Images inserted after the load get no handler.
        view.loadUrl("javascript:(function(){if(!window.articleActivity)return;"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.articleActivity.openImage(this.src);};}})()");
    }
}
