/*
 * Sends an account id with a recommend code to bind, and describes a reply holding a result, a
 * message and the account's own recommend code.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class BindRecommendCodeBean extends BaseBean {
    private String account_id, recommend_code;

    public BindRecommendCodeBean(String account_id, String recommend_code) {
        this.account_id = account_id;
        this.recommend_code = recommend_code;
    }

    public class BindRecommendCodeResponse {

        private int result;
        private String msg;
        private String my_recommend_code;

        public String getMsg() {
            return msg;
        }

        public String getMy_recommend_code() {
            return my_recommend_code;
        }

        public int getResult() {
            return result;
        }
    }
}
