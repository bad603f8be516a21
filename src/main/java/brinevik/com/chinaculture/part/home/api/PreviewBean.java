/*
 * Builds the form parameters for HomeService.preview from an account and an article;
 * PreviewResponse reads back result and msg.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class PreviewBean extends BaseBean {
    private String account_id;
    private String article_id;
    private Map<String,Object> map;

    /**
     * Makes a new map on each call from the base entries plus account_id and article_id, so the
     * two specific keys override any base key of the same name.
     */
    public Map<String, Object> getMap() {
        map=new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("article_id",article_id);
        return map;
    }

    public PreviewBean(String account_id, String article_id) {
        this.account_id = account_id;
        this.article_id = article_id;
    }

    public class PreviewResponse {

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
