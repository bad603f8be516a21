/*
 * Keeps the Activity it is given and declares no methods of its own.
 */
package brinevik.com.chinaculture.app.model;

import android.app.Activity;

/**
 * The object web pages opened in WebActivity see as window.myJs.
 */
public class AppJsBridge {
    private final Activity activity;

    public AppJsBridge(Activity activity) {
        this.activity = activity;
    }
}
