/*
 * Request asking for a verification code to be sent to a phone. LoginRepository leaves its account
 * id blank, while PhoneBindRepository fills it from MyApplication.accountId. The response is a
 * result and a message.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class SendIdcodeBean extends BaseBean {
    private String account_id;// 账号id
    private String phone;    // 手机号

    public SendIdcodeBean(String account_id, String phone) {
        this.account_id = account_id;
        this.phone = phone;
    }

    public class SendIdcodeResponse {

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
