/*
 * Opens PhotoActivity for the URL a page passes in, starting it from the Activity the bridge was
 * built with.
 */
package brinevik.com.chinaculture.app.model;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import brinevik.com.chinaculture.app.ui.PhotoActivity;

/**
 * The object article pages see as window.articleActivity: a tap on an image (wired up by
 * ArticleWebViewClient) shows it full screen.
 */
public class PhotoJsBridge {
    private final Activity activity;

    public PhotoJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Without this annotation the method cannot be reached from JavaScript on API 17 and later.
     */
    @JavascriptInterface
    public void openImage(String url) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        // PhotoActivity must read the URL under this same key.
        intent.putExtra("image_url", url);
        activity.startActivity(intent);
    }
}
