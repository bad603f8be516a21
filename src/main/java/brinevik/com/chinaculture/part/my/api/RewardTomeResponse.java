/*
 * Declares a standalone reply type for a list of payment records, with a message, a count, a
 * result code and a list of DataBean entries. It has no request side and does not extend BaseBean.
 * Every field is read through a getter and none has a setter.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.List;

public class RewardTomeResponse {
    private String msg;
    private int count;
    private int result;
    /**
     * Stays null until filled. getData returns this list itself.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A static nested class, so it can be created without an enclosing RewardTomeResponse, unlike
     * the inner classes of the other beans here.
     */
    public static class DataBean {
        private String account_id;
        private String openid;
        private String unionid;
        private String avatar;
        private String nickname;
        private String article_title;
        private String article_id;
        /**
         * total_fee and present_count are Strings, so numeric use needs parsing by the caller.
         */
        private String total_fee;
        private String out_trade_no;
        private String order_no;
        private String type;
        private String present_icon;
        private String present_name;
        private String present_count;
        /**
         * pay_time, status and order_time are ints. Each is 0 when not filled.
         */
        private int pay_time;
        private int status;
        private int order_time;

        public String getAccount_id() {
            return account_id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOpenid() {
            return openid;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getOrder_time() {
            return order_time;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public int getPay_time() {
            return pay_time;
        }

        public String getPresent_count() {
            return present_count;
        }

        public String getPresent_icon() {
            return present_icon;
        }

        public String getPresent_name() {
            return present_name;
        }

        public int getStatus() {
            return status;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getType() {
            return type;
        }

        public String getUnionid() {
            return unionid;
        }
    }
}
