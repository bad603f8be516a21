/*
 * Holds the account_id for a request and declares a reply with a result code and a recommend_code
 * String.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class RecommendCodeBean extends BaseBean {
    private String account_id;

    public RecommendCodeBean(String account_id) {
        this.account_id = account_id;
    }

    /**
     * A non-static inner class whose two fields are exposed only through getters.
     */
    public class RecommendCodeResponse {
        private int result;
        private String recommend_code;

        public int getResult() {
            return result;
        }

        public String getRecommend_code() {
            return recommend_code;
        }
    }
}
