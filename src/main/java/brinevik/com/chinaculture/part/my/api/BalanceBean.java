/*
 * Asks for an account's balance, where getMap merges the base parameters with account_id; the
 * reply holds a result, a message and the balance as an int.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class BalanceBean extends BaseBean {
    private Map<String, Object> map;
    private String account_id;

    public BalanceBean(String account_id) {
        this.account_id = account_id;
    }

    /**
     * Builds a new map on every call and replaces the field; account_id is put last, so it wins
     * over any same key from getBaseMap.
     */
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        return map;
    }

    public class BalanceResponse {

        private int result;
        private String msg;
        private int ytc_balance;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public int getYtc_balance() {
            return ytc_balance;
        }
    }
}
