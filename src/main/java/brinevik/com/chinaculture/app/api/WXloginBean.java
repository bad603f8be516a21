/*
 * Third-party login request carrying the profile returned by that login: union and open ids, sex
 * as an int, avatar URL, city, province, country and nickname. The response returns an account_id
 * string and a result code.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class WXloginBean extends BaseBean {
    private String unionid;
    private String openid;
    /**
     * Sex is an int here, while AuthorInfoBean holds sex as a String.
     */
    private int sex;
    private String headimgurl;
    private String city;
    private String province;
    private String country;
    private String nickname;

    public WXloginBean(String unionid, String openid, int sex,
                       String headimgurl, String city, String province,
                       String country, String nickname) {
        this.unionid = unionid;
        this.openid = openid;
        this.sex = sex;
        this.headimgurl = headimgurl;
        this.city = city;
        this.province = province;
        this.country = country;
        this.nickname = nickname;
    }

    public class WXloginResponse {
        /**
         * Returned as a String; it is the only value besides result that this response exposes.
         */
        private String account_id;
        private int result;

        public String getAccount_id() {
            return account_id;
        }

        public int getResult() {
            return result;
        }
    }
}
