/* Stand-in for Alibaba OSS's OSSCredentialProvider: where the client's access keys come from. */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
