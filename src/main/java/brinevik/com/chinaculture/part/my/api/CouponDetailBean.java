/*
 * Asks for one coupon by its id and describes the reply: a result code, a message and a single
 * DataBean rather than a list. The DataBean repeats most fields of CouponBean's entries and adds
 * others such as created_at, mobile, is_invalid, buyer ids, date_type, fans fields and message.
 * Each of its fields is a String exposed only through a getter, so any number, flag or time is
 * parsed by the caller.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CouponDetailBean extends BaseBean {
    private String id;

    public CouponDetailBean(String id) {
        this.id = id;
    }

    public class CouponDetailResponse {

        private String msg;
        private int result;
        /**
         * A single object; if the reply never set it, it stays null, so check it before calling
         * its getters.
         */
        private DataBean data;

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public int getResult() {
            return result;
        }

        /**
         * Has no take_at, unlike CouponBean's entry, but adds the buyer, fans, mobile and creation
         * fields.
         */
        public class DataBean {

            private String discount;
            private String value;
            private String verify_code;
            private String id;
            private String used_at;
            private String valid_start_at;
            private String created_at;
            private String used_in_order_no;
            private String preferential_type;
            private String kdt_id;
            private String mobile;
            /**
             * A text flag like is_used and is_sync_card, kept as a string.
             */
            private String is_invalid;
            private String expire_at;
            private String used_value;
            private String coupon_group_id;
            private String is_used;
            private String is_sync_card;
            private String yz_uid;
            private String buyer_id;
            private String date_type;
            private String used_by_buyer_id;
            private String fans_id;
            /**
             * Belongs to the coupon entry and is apart from the reply-level msg on
             * CouponDetailResponse.
             */
            private String message;
            private String fans_type;

            public String getBuyer_id() {
                return buyer_id;
            }

            public String getCoupon_group_id() {
                return coupon_group_id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getDate_type() {
                return date_type;
            }

            public String getDiscount() {
                return discount;
            }

            public String getExpire_at() {
                return expire_at;
            }

            public String getFans_id() {
                return fans_id;
            }

            public String getFans_type() {
                return fans_type;
            }

            public String getId() {
                return id;
            }

            public String getIs_invalid() {
                return is_invalid;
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

            public String getMessage() {
                return message;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPreferential_type() {
                return preferential_type;
            }

            public String getUsed_at() {
                return used_at;
            }

            public String getUsed_by_buyer_id() {
                return used_by_buyer_id;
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

            public String getYz_uid() {
                return yz_uid;
            }
        }
    }
}
