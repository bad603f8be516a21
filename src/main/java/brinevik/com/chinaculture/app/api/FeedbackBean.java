/*
 * Feedback request pairing an account id with a content object. That object holds the advice text,
 * an optional list of image strings and a contact phone. The response returns an integer result
 * and a message.
 */
package brinevik.com.chinaculture.app.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class FeedbackBean extends BaseBean {
    private String account_id;//用户id
    private CountentBean content;

    public FeedbackBean(String account_id, CountentBean content) {
        this.account_id = account_id;
        this.content = content;
    }

    /**
     * Static nested, so it can be created without a FeedbackBean and handed to the outer
     * constructor.
     */
    public static class CountentBean {
        private String advice;
        private List<String> imgs;
        private String phone;

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Leaves imgs and phone null; setImgs and setPhone fill them afterwards.
         */
        public CountentBean(String advice) {
            this.advice = advice;
        }

        /**
         * Sets all three fields at once. A null imgs or phone stays null just as with the short
         * constructor.
         */
        public CountentBean(String advice, List<String> imgs, String phone) {
            this.advice = advice;
            this.imgs = imgs;
            this.phone = phone;
        }
    }


    public class FeedbackResponse {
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
