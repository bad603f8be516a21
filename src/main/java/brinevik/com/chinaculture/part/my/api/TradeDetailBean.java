/*
 * Holds the account and two order identifiers for one trade lookup and flattens them into a
 * request map, with nested types describing the reply: a result code, a message and one trade
 * record. getMap merges the base parameters from BaseBean with the three identifiers. The reply
 * classes only expose getters, and nothing in this class assigns their fields.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class TradeDetailBean extends BaseBean{

    /**
     * Replaced with a fresh HashMap on every getMap call, so it only holds the latest snapshot and
     * nothing else in the class reads it.
     */
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        map = new HashMap<>();
        // Base entries go in first so the three puts below replace any base entry with the same
        // key; a base map already holding account_id ends up with this bean's value.
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("ytc_order_no", ytc_order_no);
        map.put("trade_no", trade_no);
        return map;
    }

    private String account_id;
    private String ytc_order_no;
    private String trade_no;

    public TradeDetailBean(String account_id, String ytc_order_no, String trade_no) {
        this.account_id = account_id;
        this.ytc_order_no = ytc_order_no;
        this.trade_no = trade_no;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing TradeDetailBean
     * instance.
     */
    public class TradeDetailResponse {

        private String msg;
        private int result;
        private YtcRecordBean ytc_record;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public YtcRecordBean getYtc_record() {
            return ytc_record;
        }

        public class YtcRecordBean {

            private String account_id;
            private String body;
            /**
             * ctime, status, total_fee and type are ints, so a reply value outside the int range
             * cannot be held here.
             */
            private int ctime;
            private String destination;
            private String detail;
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

            public List<?> getRemarks() {
                return remarks;
            }
        }
    }
}
