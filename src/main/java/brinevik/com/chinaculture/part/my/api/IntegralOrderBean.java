/*
 * Requests one page of an account's orders and declares the response: a count, a message, a result
 * code and a list of order records. Each record carries goods, recipient, price, payment and
 * shipping fields. getMap rebuilds a map from the base entries plus account_id, count and page on
 * each call. The order record is the only response type in these beans that has a setter.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class IntegralOrderBean extends BaseBean {
    private Map<String, Object> map;

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("count", count);
        map.put("page", page);
        return map;
    }

    /**
     * count comes before page here, unlike in the history beans. For example, new
     * IntegralOrderBean("a1", 10, 2) asks for page 2 with 10 per page, and swapping the two would
     * request page 10 with no error.
     */
    public IntegralOrderBean(String account_id, int count, int page) {
        this.account_id = account_id;
        this.count = count;
        this.page = page;
    }

    private String account_id;
    private int count;
    private int page;

    public class IntegralOrderResponse {

        private int count;
        private String msg;
        private int result;
        /**
         * This is null until populated. getOrders returns this same list object, so changes made
         * to it are seen by every holder of this response.
         */
        private List<OrdersBean> orders;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public class OrdersBean {

            /**
             * pay_status is the one mutable field, through setPay_status, so a caller can change a
             * listed order's payment state in place. No other field in the record can be changed.
             */
            private int pay_status ;
            private int status;
            /**
             * count is a String in the order record, while the request's count field is an int
             * page size.
             */
            private String count;
            private String re_name;
            private String account_id;
            private int ctime;
            private String igr_goods_no;
            private String igr_order_no;
            private String name;
            private String main_img;
            private int pay_type;
            private String re_phone;
            private String re_address;
            private int jf_price;
            private int yb_price;
            private String jf_order_id;
            private String yb_order_id;
            private String express_no;

            public void setPay_status(int pay_status) {
                this.pay_status = pay_status;
            }

            public String getAccount_id() {
                return account_id;
            }

            public String getCount() {
                return count;
            }

            public int getCtime() {
                return ctime;
            }

            public String getExpress_no() {
                return express_no;
            }

            public String getIgr_goods_no() {
                return igr_goods_no;
            }

            public String getIgr_order_no() {
                return igr_order_no;
            }

            public String getJf_order_id() {
                return jf_order_id;
            }

            public int getJf_price() {
                return jf_price;
            }

            public String getMain_img() {
                return main_img;
            }

            public String getName() {
                return name;
            }

            public int getPay_status() {
                return pay_status;
            }

            public int getPay_type() {
                return pay_type;
            }

            public String getRe_address() {
                return re_address;
            }

            public String getRe_name() {
                return re_name;
            }

            public String getRe_phone() {
                return re_phone;
            }

            public int getStatus() {
                return status;
            }

            public String getYb_order_id() {
                return yb_order_id;
            }

            public int getYb_price() {
                return yb_price;
            }
        }
    }
}
