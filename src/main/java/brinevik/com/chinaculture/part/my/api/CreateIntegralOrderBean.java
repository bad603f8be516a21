/*
 * Builds the request for creating an order from an account, a goods number, a quantity and the
 * recipient's name, phone and address. It also declares the response, which carries the new order
 * number, a message and a result code. The constructor stores the six values, and getMap copies
 * them over the inherited base entries into a fresh map.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CreateIntegralOrderBean extends BaseBean {
    private Map<String, Object> map;

    @Override
    public Map<String, Object> getMap() {
        // Each call makes a new map, so the field only keeps the latest one. Keys put after putAll
        // replace any base key with the same name.
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("igr_goods_no", igr_goods_no);
        map.put("count", count);
        map.put("re_name", re_name);
        map.put("re_phone", re_phone);
        map.put("re_address", re_address);
        return map;
    }

    public CreateIntegralOrderBean(String account_id, String igr_goods_no, int count, String re_name, String re_phone, String re_address) {
        this.account_id = account_id;
        this.igr_goods_no = igr_goods_no;
        this.count = count;
        this.re_name = re_name;
        this.re_phone = re_phone;
        this.re_address = re_address;
    }

    private String account_id;
    private String igr_goods_no;
    private int count;
    private String re_name;
    private String re_phone;
    private String re_address;

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing
     * CreateIntegralOrderBean. Its fields are only read through getters, and nothing in this class
     * assigns them.
     */
    public class CreateIntegralOrderResponse {

        private String igr_order_no;
        private String msg;
        private int result;

        public String getIgr_order_no() {
            return igr_order_no;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
