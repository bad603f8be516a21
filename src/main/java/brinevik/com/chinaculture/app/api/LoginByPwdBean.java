/*
 * Password login request. The phone is stored as given, but the constructor replaces the password
 * with its salted encoding, so the bean never holds the raw text. The response matches the
 * code-login response except that user details arrive as usr_info.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.util.PasswordEncoder;
import brinevik.com.chinaculture.app.base.BaseBean;

public class LoginByPwdBean extends BaseBean {
    private String phone;
    private String pwd;

    public LoginByPwdBean(String phone, String pwd) {
        this.phone = phone;
        // the password is salted before it is encoded
        this.pwd = PasswordEncoder.encode(pwd+ "PASSWORD_SALT_PLACEHOLDER");
    }

    public class LoginByPwdResponse {
        private int is_first;
        private String msg;
        private int result;
        /**
         * Same InfoBean type that LoginByIdcodeBean's response keeps under the key info.
         */
        private UserInfoBean.UserInfoResponse.InfoBean usr_info;

        public int getIs_first() {
            return is_first;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public UserInfoBean.UserInfoResponse.InfoBean getUsr_info() {
            return usr_info;
        }
    }

}
