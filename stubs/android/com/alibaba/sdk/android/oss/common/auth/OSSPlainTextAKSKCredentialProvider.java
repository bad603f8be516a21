/* Stand-in for Alibaba OSS's OSSPlainTextAKSKCredentialProvider: fixed access keys (the stand-in does not check them). */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
