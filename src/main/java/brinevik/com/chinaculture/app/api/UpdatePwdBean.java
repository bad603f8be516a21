/*
 * Password reset request. It carries the phone, the new password salted and encoded the same way
 * as in LoginByPwdBean, and the verification code. The response is a result and a message.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.util.PasswordEncoder;
import brinevik.com.chinaculture.app.base.BaseBean;

public class UpdatePwdBean extends BaseBean {
    private String phone;
    private String pwd;
    private String idcode;

    public UpdatePwdBean(String phone, String pwd, String idcode) {
        this.phone = phone;
        // the password is salted before it is encoded
        this.pwd = PasswordEncoder.encode(pwd+ "PASSWORD_SALT_PLACEHOLDER");
        // Unlike the password, the verification code is stored exactly as given.
        this.idcode = idcode;
    }

    public class UpdatePwdResponse {
        private int result;
        private String msg;

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }
    }
}
