/*
 * Stand-in for Alibaba OSS's OSSClient and the bucket behind it: asyncPutObject stores the file with
 * the backend stand-in by HTTP PUT to <api.base.url>oss/<objectKey> on a background thread, then calls
 * onSuccess (or onFailure) on that same thread, as the SDK does. The endpoint and keys are not used.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient implements OSS {
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final int status = put(request);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            if (status / 100 == 2) {
                                callback.onSuccess(request, new PutObjectResult(status));
                            } else {
                                callback.onFailure(request, null, new ServiceException(status, "HTTP " + status));
                            }
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, new ClientException(e), null);
                        }
                    };
                }
                answer.run();
            }
        }, "oss-upload").start();
    }

    private static int put(PutObjectRequest request) throws Exception {
        String base = System.getProperty("api.base.url", "http://api.example/");
        // The bucket name is left out of this URL, so one key in two buckets hits the same path;
        // the OSS SDK addresses the bucket.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "oss/" + request.getObjectKey()).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (InputStream in = new FileInputStream(request.getUploadFilePath()); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        int status = c.getResponseCode();
        c.disconnect();
        return status;
    }
}
