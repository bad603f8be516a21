/*
 * Request carrying only an account id to ask about phone binding. The response gives a result code
 * and a message for the caller to interpret.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class IsBindPhoneBean extends BaseBean {
    private String account_id;// 用户id

    public IsBindPhoneBean(String account_id) {
        this.account_id = account_id;
    }

    public class IsBindPhoneResponse {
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
