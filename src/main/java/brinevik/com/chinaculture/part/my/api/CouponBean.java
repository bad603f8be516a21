/*
 * Requests the coupons of one account and describes the reply: a result code, a message and a list
 * of coupon entries. Every DataBean field is a String, including values that read as amounts,
 * flags or times such as value, is_used and expire_at, so callers parse them themselves. The reply
 * types expose getters only.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CouponBean extends BaseBean {
    private String account_id;

    public CouponBean(String account_id) {
        this.account_id = account_id;
    }

    public class CouponResponse {

        private String msg;
        private int result;
        /**
         * A list here, whereas CouponDetailBean's reply holds a single DataBean.
         */
        private List<DataBean> data;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<DataBean> getData() {
            return data;
        }


        /**
         * Shares most fields with CouponDetailBean's DataBean, though take_at appears only here;
         * the two are separate types and neither converts into the other.
         */
        public class DataBean {

            private String discount;
            private String value;
            private String verify_code;
            private String id;
            private String used_at;
            private String valid_start_at;
            private String used_in_order_no;
            private String preferential_type;
            private String kdt_id;
            private String expire_at;
            private String used_value;
            private String coupon_group_id;
            /**
             * A flag kept as text, so it is compared as a string, not read as a boolean.
             */
            private String is_used;
            private String is_sync_card;
            private String take_at;

            public String getCoupon_group_id() {
                return coupon_group_id;
            }

            public String getDiscount() {
                return discount;
            }

            public String getExpire_at() {
                return expire_at;
            }

            public String getId() {
                return id;
            }

            public String getIs_sync_card() {
                return is_sync_card;
            }

            public String getIs_used() {
                return is_used;
            }

            public String getKdt_id() {
                return kdt_id;
            }

            public String getPreferential_type() {
                return preferential_type;
            }

            public String getTake_at() {
                return take_at;
            }

            public String getUsed_at() {
                return used_at;
            }

            public String getUsed_in_order_no() {
                return used_in_order_no;
            }

            public String getUsed_value() {
                return used_value;
            }

            public String getValid_start_at() {
                return valid_start_at;
            }

            public String getValue() {
                return value;
            }

            public String getVerify_code() {
                return verify_code;
            }
        }
    }
}
