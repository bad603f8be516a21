/*
 * Requests one page of an account's records and declares a response with a count, a message, a
 * result code and a list of records. The request side matches DiamondHistoryBean. For example, new
 * IntegralHistoryBean("a1", 1, 20) gives the base entries plus account_id a1, page 1 and count 20.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class IntegralHistoryBean extends BaseBean {

    private Map<String, Object> map;

    /**
     * Arguments go account, page, count, as in DiamondHistoryBean but not as in IntegralOrderBean.
     */
    public IntegralHistoryBean(String account_id, int page, int count) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
    }

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("page",page);
        map.put("count",count);
        return map;
    }

    private   String account_id;
    private  int page;
    private int count;

    public class IntegralHistoryResponse {

        private int count;
        private String msg;
        private int result;
        private List<IgrRecordsBean> igr_records;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<IgrRecordsBean> getIgr_records() {
            return igr_records;
        }

        /**
         * Each record is read-only through its getters, and nothing here sets or checks the
         * values.
         */
        public class IgrRecordsBean {

            private String body;
            /**
             * count is a String here, while the diamond record keeps it as an int, so code shared
             * between the two lists has to parse this one.
             */
            private String count;
            private int ctime;
            private String detail;
            private String igr_order_no;
            private int status;
            private String trade_no;
            private int type;

            public String getBody() {
                return body;
            }

            public String getCount() {
                return count;
            }

            public int getCtime() {
                return ctime;
            }

            public String getDetail() {
                return detail;
            }

            public String getIgr_order_no() {
                return igr_order_no;
            }

            public int getStatus() {
                return status;
            }

            public String getTrade_no() {
                return trade_no;
            }

            public int getType() {
                return type;
            }
        }
    }
}
