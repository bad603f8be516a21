/*
 * Packs a new comment into request parameters. getMap copies BaseBean's base map into a fresh
 * HashMap, then adds the account id, article id, avatar, name, type and content. CommentResponse
 * reads back only a result code and a message.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CommentBean extends BaseBean{


    private Map<String, Object> map;
    private int type;
    private String account_id;
    private String article_id;
    private String avatar;
    private String name;

    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        // These entries are added after the base map, so they replace any base entries that share
        // their keys.
        map.put("account_id", account_id);
        map.put("article_id", article_id);
        map.put("avatar", avatar);
        map.put("name", name);
        // type is boxed to an Integer in the map, while the other added values are Strings.
        map.put("type", type);
        // content is declared below this method, but as an ordinary field its declaration order
        // has no effect here.
        map.put("content", content);

        return map;
    }

    private String content;

    public CommentBean(String account_id, String article_id, String avatar, String name, int type, String content) {
        this.account_id = account_id;
        this.article_id = article_id;
        this.avatar = avatar;
        this.name = name;
        this.type = type;
        this.content = content;
    }

    public class CommentResponse{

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
