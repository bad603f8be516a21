/*
 * Sends one account id on top of the base parameters to ask for a balance. It declares a response
 * with an int balance, a message and a result code, and getMap rebuilds its map from scratch on
 * every call.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class DiamondBalanceBean extends BaseBean {

    private Map<String, Object> map;

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        return map;
    }

    public DiamondBalanceBean(String account_id) {
        this.account_id = account_id;
    }

    private String account_id;

    public class DiamondBalanceResponse {

        private int diamond_balance;
        private String msg;
        private int result;

        public int getDiamond_balance() {
            return diamond_balance;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }

}
