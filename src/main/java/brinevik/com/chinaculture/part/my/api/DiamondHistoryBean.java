/*
 * Requests one page of an account's diamond records and declares the nested response. The
 * constructor fixes the account, page and page size, and getMap merges the base parameters with
 * these three. For example, new DiamondHistoryBean("a1", 2, 10) yields the base entries plus
 * account_id a1, page 2 and count 10. The response gives a count, a message, a result code and a
 * list of records that expose only getters.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class DiamondHistoryBean extends BaseBean {

    private Map<String, Object> map;

    /**
     * Arguments go account, page, count. IntegralOrderBean takes count before page, so take care
     * when copying calls between the two.
     */
    public DiamondHistoryBean(String account_id, int page, int count) {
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

    public class DiamondHistoryResponse {

        /**
         * This count is read from the response and is separate from the page size sent in the
         * request.
         */
        private int count;
        private String msg;
        private int result;
        private List<DiamondRecordsBean> diamond_records;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<DiamondRecordsBean> getDiamond_records() {
            return diamond_records;
        }

        public class DiamondRecordsBean {

            private String account_id;
            private int ctime;
            private String trade_no;
            private int status;
            /**
             * Here count is an int, while the records in IntegralHistoryBean keep it as a String.
             */
            private int count;
            private String diamond_order_no;
            private String body;
            private int type;
            private String detail;
            /**
             * The element type is left open, so callers must cast each remark themselves.
             */
            private List<?> remarks;

            public String getAccount_id() {
                return account_id;
            }

            public int getCtime() {
                return ctime;
            }

            public String getTrade_no() {
                return trade_no;
            }

            public int getStatus() {
                return status;
            }

            public int getCount() {
                return count;
            }

            public String getDiamond_order_no() {
                return diamond_order_no;
            }

            public String getBody() {
                return body;
            }

            public int getType() {
                return type;
            }

            public String getDetail() {
                return detail;
            }

            public List<?> getRemarks() {
                return remarks;
            }
        }
    }
}
