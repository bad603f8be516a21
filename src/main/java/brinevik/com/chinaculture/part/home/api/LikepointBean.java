/*
 * Holds who liked which article and a type, building fresh form parameters for
 * HomeService.likePoint on each getMap call; LikepointResponse reads back only result and msg.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class LikepointBean extends BaseBean {
    private String account_id;
    private String article_id;
    private int type;
    private Map<String,Object> map;

    public LikepointBean(String account_id, String article_id, int type) {
        this.account_id = account_id;
        this.article_id = article_id;
        this.type = type;
    }

    /**
     * Replaces the map field with a new HashMap on every call, so each returned map is separate
     * and later calls leave earlier ones unchanged; base entries go first, so the three puts
     * override same-named base keys.
     */
    public Map<String, Object> getMap() {
        map=new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("article_id",article_id);
        map.put("type",type);
        return map;
    }

    public class LikepointResponse {

        private int result;
        private String msg;

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }
    }
}
