/*
 * Mirrors DiamondBalanceBean for a different balance. getMap sends the base entries plus
 * account_id and is rebuilt on each call. The response carries igr_balance as an int, a message
 * and a result code.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class IntegralBalanceBean extends BaseBean {
    private Map<String, Object> map;

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        return map;
    }

    public IntegralBalanceBean(String account_id) {
        this.account_id = account_id;
    }

    private String account_id;

    public class IntegralBalanceResponse {

        private int igr_balance;
        private String msg;
        private int result;

        public int getIgr_balance() {
            return igr_balance;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
