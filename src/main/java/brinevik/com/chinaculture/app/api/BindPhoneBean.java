/*
 * Request body for binding a phone number to an account, fixed at construction and serialized by
 * PhoneBindRepository. The nested response exposes a result code and a message.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class BindPhoneBean extends BaseBean {
    private String account_id; // 账号id
    private String phone;    // 需要绑定的手机号
    private String idcode;  // 验证码

    public BindPhoneBean(String account_id, String phone, String idcode) {
        this.account_id = account_id;
        this.phone = phone;
        this.idcode = idcode;
    }

    /**
     * This is a non-static inner class, so creating one in code needs an enclosing BindPhoneBean
     * instance.
     */
    public class BindPhoneResponse {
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
