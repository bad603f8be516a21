/*
 * Builds a payment request from an account id and an order id over the base parameters. It
 * declares a response with only a message and a result code. The order goes under the key
 * igr_order_id, not igr_order_no as in the detail request.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class IntegralPayBean extends BaseBean {
    private Map<String, Object> map;

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("igr_order_id",igr_order_id);
        return map;
    }

    public IntegralPayBean(String account_id, String igr_order_id) {
        this.account_id = account_id;
        this.igr_order_id = igr_order_id;
    }

    private String account_id;
    private String igr_order_id;

    public class IntegralPayResponse {

        private String msg;
        private int result;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
