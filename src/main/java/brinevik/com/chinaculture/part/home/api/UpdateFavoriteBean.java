/*
 * Builds the account and article parameters shared by HomeService.addFavorite and removeFavorite;
 * the same UpdateFavoriteResponse type reads back result and msg for either call.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class UpdateFavoriteBean extends BaseBean {
    private String account_id;
    private String article_id;
    private Map<String,Object> map;

    /**
     * Returns a new map per call with the base entries first, so account_id and article_id
     * override same-named base keys.
     */
    public Map<String, Object> getMap() {
        map=new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("article_id",article_id);
        return map;
    }

    public UpdateFavoriteBean(String account_id, String article_id) {
        this.account_id = account_id;
        this.article_id = article_id;
    }

    public class UpdateFavoriteResponse {

        private String msg;
        private int result;

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }
    }
}
