/* Stand-in for Alibaba OSS's ServiceException: the storage service refused the upload. */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String rawMessage;

    public ServiceException(int statusCode, String rawMessage) {
        super(rawMessage);
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        // This is the HTTP status here, not the service's error code such as NoSuchKey.
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return "";
    }

    public String getHostId() {
        return "";
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
