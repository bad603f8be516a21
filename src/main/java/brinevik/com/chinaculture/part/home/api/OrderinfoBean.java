/*
 * Requests the order records for one article through HomeService.getOrderinfo and describes the
 * reply. getMap rebuilds the form parameters on each call from the base entries plus article_id.
 * OrderinfoResponse gives result, count and a list of DataBean orders, each with payer, payment
 * and present details.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class OrderinfoBean extends BaseBean {

    private String article_id;
    private Map<String,Object> map;

    public OrderinfoBean(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Base entries go in first, so a base key named article_id would be replaced by this bean's
     * value; a null article_id is still put, as a null value.
     */
    public Map<String, Object> getMap() {
        map=new HashMap<>();
        map.putAll(getBaseMap());
        map.put("article_id",article_id);
        return map;
    }

    /**
     * count is its own int beside the list, so it need not match data.size().
     */
    public class OrderinfoResponse {
        private int result;
        private int count;
        private String msg;
        private List<DataBean> data;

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
         * One order. Money and quantity values (total_fee, present_count) are Strings and need
         * parsing before arithmetic, while pay_time and order_time are ints; status is an int code
         * whose values this class does not define.
         */
        public class DataBean {

            private String total_fee;
            private String avatar;
            private String openid;
            private String type;
            private int pay_time;
            private int order_time;
            /**
             * out_trade_no and order_no are two distinct strings, and nothing here links one to
             * the other.
             */
            private String out_trade_no;
            private String article_id;
            private String unionid;
            private int status;
            private String nickname;
            private String order_no;
            private String account_id;
            private String present_icon;
            private String present_name;
            private String article_title;
            private String present_count;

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
}
