/*
 * Builds the OSS client lazily from the application context, a fixed endpoint and a plain
 * access-key credential, then returns the same client on every call.
 */
package brinevik.com.chinaculture.app.model;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import brinevik.com.chinaculture.app.MyApplication;

/**
 * The one OSS client of the app, made on first use.
 */
public class OssClientHolder {
    private static OSS client;

    /**
     * Synchronized so that two first callers cannot build two clients.
     */
    public static synchronized OSS getClient() {
        if (client == null) {
            // MyApplication.appContext must already be set when the first call arrives.
            client = new OSSClient(MyApplication.appContext, "YOUR_OSS_ENDPOINT",
                    new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"));
        }
        return client;
    }
}
