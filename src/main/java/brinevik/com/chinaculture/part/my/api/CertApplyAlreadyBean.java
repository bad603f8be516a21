/*
 * Describes a paged query for an account's certificate applications, sent as account_id, page and
 * count, and the reply it maps to. The reply has a result code, a message, a count and a list of
 * DataBean entries. Each entry carries the fee, status, article count, first title, express and
 * trade numbers and a nested MailInfoBean with name, phone and address. Every reply type here has
 * getters and no setters.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CertApplyAlreadyBean extends BaseBean {
    private String account_id;
    private int page, count;

    /**
     * Takes page before count; CertificateListBean's constructor takes them the other way round.
     */
    public CertApplyAlreadyBean(String account_id, int page, int count) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
    }

    public class CertApplyAlreadyResponse {

        private String msg;
        /**
         * Comes from the reply itself, apart from data; nothing here ties it to data.size().
         */
        private int count;
        private int result;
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
         * Non-static inner class, so each instance belongs to an enclosing
         * CertApplyAlreadyResponse.
         */
        public class DataBean {

            private int total_fee;
            private String description;
            private String apply_id;
            private MailInfoBean mail_info;
            private int article_count;
            private String express_no;
            private int ctime;
            private String first_title;
            private String account_id;
            private String account_phone;
            private int status;
            private String trade_no;

            public String getAccount_id() {
                return account_id;
            }

            public String getAccount_phone() {
                return account_phone;
            }

            public String getApply_id() {
                return apply_id;
            }

            public int getArticle_count() {
                return article_count;
            }

            public int getCtime() {
                return ctime;
            }

            public String getExpress_no() {
                return express_no;
            }

            public String getFirst_title() {
                return first_title;
            }

            public MailInfoBean getMail_info() {
                return mail_info;
            }

            public int getStatus() {
                return status;
            }

            public int getTotal_fee() {
                return total_fee;
            }

            public String getTrade_no() {
                return trade_no;
            }

            public String getDescription() {
                return description;
            }

            /**
             * Reached through getMail_info(), which returns null if the field was never set.
             */
            public class MailInfoBean {

                private String address;
                private String name;
                private String phone;

                public String getAddress() {
                    return address;
                }

                public String getName() {
                    return name;
                }

                public String getPhone() {
                    return phone;
                }
            }
        }
    }
}
