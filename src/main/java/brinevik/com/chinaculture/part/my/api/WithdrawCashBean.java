/*
 * Request for a cash withdrawal: account id, amount in total_fee, and the Alipay account, name and
 * phone that receive it, plus a reply type with a result code and message. total_fee is an int
 * taken as given, and the class defines no getMap or getters for its request fields.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class WithdrawCashBean extends BaseBean {

    private String account_id;
    private int total_fee;
    private String alipay_account;
    private String alipay_name;
    private String phone;

    public WithdrawCashBean(String account_id, int total_fee, String alipay_account, String alipay_name, String phone) {
        this.account_id = account_id;
        this.total_fee = total_fee;
        this.alipay_account = alipay_account;
        this.alipay_name = alipay_name;
        this.phone = phone;
    }

    public class WithdrawCashResponse {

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
