/*
 * Builds a favorite-status query from an account id and an article id on top of BaseBean's base
 * parameters. It also describes the reply: a result code, a message and an int state.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class FavoriteStatusBean extends BaseBean {


    private String article_id;

    private String account_id;


    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        map = new HashMap<>();
        // A fresh map on each call keeps earlier returned maps independent of later ones.
        map.putAll(getBaseMap());
        // Added after the base entries, so these two values replace any base keys with the same
        // names.
        map.put("account_id", account_id);
        map.put("article_id", article_id);


        return map;
    }

    public FavoriteStatusBean(String account_id, String article_id) {
        this.account_id = account_id;
        this.article_id = article_id;


    }

    public class FavoriteStatusResponse{

        private String msg;
        private int result;

        public int getResult() {
            return result;
        }


        public String getMsg() {
            return msg;
        }

        /**
         * state is read alongside result; nothing here interprets either value.
         */
        private int state;

        public int getState() {
            return state;
        }

    }
}
