/* Stand-in for Alibaba OSS's ClientException: the upload failed on this side (e.g. network). */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
