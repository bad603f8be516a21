/*
 * Gson fills both fields by name; together they are the two arguments that CoreServices.wxInfo
 * takes.
 */
package brinevik.com.chinaculture.app.api;

/**
 * WeChat's OAuth access-token reply.
 */
public class WXTokenResponse {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
