/*
 * Requests a single order by its order number and declares a response with a message, a result
 * code and one order record. getMap sends the base entries plus igr_order_no and builds a fresh
 * map on each call. The record has the same eighteen fields as the list item in IntegralOrderBean,
 * but it has no setter, so it is read-only once filled.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class IntegralOrderDetailBean extends BaseBean {

    private Map<String, Object> map;

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        // The value here is the order number, as returned by a list item's getIgr_order_no.
        map.put("igr_order_no", igr_order_no);
        return map;
    }

    public IntegralOrderDetailBean(String igr_order_no) {
        this.igr_order_no = igr_order_no;
    }

    private String igr_order_no;

    public class IntegralOrderDetailResponse {

        /**
         * This is null until populated, so check it before reading any order field.
         */
        private IgrOrderBean igr_order;
        private String msg;
        private int result;

        public IgrOrderBean getIgr_order() {
            return igr_order;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public class IgrOrderBean {

            /**
             * The field order differs from the list record, but names and types match one for one,
             * so a change to one record should be mirrored in the other.
             */
            private String express_no ;
            private int status;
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
            /**
             * count is text here, as in the list record, so parse it before doing arithmetic.
             */
            private String count;
            private String re_name;
            private int pay_status;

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
