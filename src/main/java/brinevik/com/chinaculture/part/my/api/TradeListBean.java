/*
 * Carries paging parameters for a trade history request and flattens them, with the BaseBean
 * parameters, into a map. The nested reply types describe the answer: a count, result, message and
 * a list of trade records. List records share the detail record's fields and add Alipay account,
 * Alipay name, method and phone. Callers build the bean, call getMap and send the map, and the
 * reply classes only expose getters.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class TradeListBean extends BaseBean {
    private Map<String, Object> map;

    /**
     * Each call builds a new HashMap, so edits to a returned map do not carry into the next call.
     * For example, new TradeListBean("a1", 2, 20).getMap() gives the base entries plus account_id
     * "a1", page 2 and count 20, boxed as Integer. These three replace any same-named base entry.
     */
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("page", page);
        map.put("count", count);
        return map;
    }

    private String account_id;
    /**
     * page and count are stored unchecked, so zero or negative values reach the map unchanged.
     */
    private int page;
    private int count;

    public TradeListBean(String account_id, int page, int count) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
    }

    public class TradeListResponse {

        /**
         * A reply field separate from the outer request's count; inside this class the name refers
         * to this one.
         */
        private int count;
        private String msg;
        private int result;
        private List<YtcRecordsBean> ytc_records;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        /**
         * Nothing here supplies a default, so this is null whenever the list field was never
         * filled.
         */
        public List<YtcRecordsBean> getYtc_records() {
            return ytc_records;
        }

        public class YtcRecordsBean {

            private String account_id;
            private String body;
            private int ctime;
            private String destination;
            private String detail;
            /**
             * These four fields exist only on list entries, not on the single detail record.
             */
            private String alipay_account;
            private String alipay_name;
            private String method;
            private String phone;
            private int status;
            private int total_fee;
            private String trade_no;
            private int type;
            private String ytc_order_no;
            private List<?> remarks;

            public String getAccount_id() {
                return account_id;
            }

            public String getBody() {
                return body;
            }

            public int getCtime() {
                return ctime;
            }

            public String getDestination() {
                return destination;
            }

            public String getDetail() {
                return detail;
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

            public int getType() {
                return type;
            }

            public String getYtc_order_no() {
                return ytc_order_no;
            }

            public String getAlipay_account() {
                return alipay_account;
            }

            public String getAlipay_name() {
                return alipay_name;
            }

            public String getMethod() {
                return method;
            }

            public String getPhone() {
                return phone;
            }

            public List<?> getRemarks() {
                return remarks;
            }
        }
    }
}
