/*
 * Carries the account, page and count for a coupon list request and declares the reply it expects.
 * Unlike the list beans with getMap, nothing here turns the fields into a map, and they have no
 * getters. MyCouponsResponse holds a result code, a message, a count and a list of CouponsBean
 * entries. Each entry nests a CouponIdInfoBean with the coupon's own details.
 */
package brinevik.com.chinaculture.part.my.api;

import java.io.Serializable;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class MyCouponsBean extends BaseBean {
    private String account_id;
    private int page;
    private int count;

    /**
     * Arguments come in the order account_id, page, count. They are stored as given, with no
     * checks.
     */
    public MyCouponsBean(String account_id, int page, int count) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
    }
    /**
     * A non-static inner class, so an instance needs an enclosing MyCouponsBean.
     */
    public class MyCouponsResponse {
        private int result;
        private String msg;
        private int count;
        private List<CouponsBean> coupons;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        /**
         * Marked Serializable, as is its nested info type. It pairs a user-side coupon id with the
         * coupon_id that also appears in coupon_id_info.
         */
        public class CouponsBean implements Serializable {
            private int status;
            private String account_id;
            private String coupon_id;
            private String usr_coupon_id;
            private int ctime;
            private CouponIdInfoBean coupon_id_info;

            public String getAccount_id() {
                return account_id;
            }

            public String getCoupon_id() {
                return coupon_id;
            }

            public CouponIdInfoBean getCoupon_id_info() {
                return coupon_id_info;
            }

            public int getCtime() {
                return ctime;
            }

            public int getStatus() {
                return status;
            }

            public String getUsr_coupon_id() {
                return usr_coupon_id;
            }

            /**
             * Held in the coupon_id_info field of CouponsBean and read through getCoupon_id_info.
             */
            public class CouponIdInfoBean implements Serializable {
                private String detail;
                private int ctime;
                private String coupon_id;
                private int status;
                private int stime;
                private String name;
                /**
                 * etime is a long while ctime and stime are ints, so only etime can hold values
                 * beyond the int range.
                 */
                private long etime;
                private String img;

                public String getCoupon_id() {
                    return coupon_id;
                }

                public int getCtime() {
                    return ctime;
                }

                public String getDetail() {
                    return detail;
                }

                public long getEtime() {
                    return etime;
                }

                public String getImg() {
                    return img;
                }

                public String getName() {
                    return name;
                }

                public int getStatus() {
                    return status;
                }

                public int getStime() {
                    return stime;
                }
            }
        }
    }
}
