/*
 * Share request that exposes its fields as a parameter map: getMap merges BaseBean's base map and
 * then adds the account, article, description and share-route fields.
 */
package brinevik.com.chinaculture.app.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class ShareBean extends BaseBean {
    private Map<String,Object> map;

    public Map<String, Object> getMap() {
        // Each call builds a new HashMap and replaces the field, so a map returned earlier is not
        // changed by a later call.
        map = new HashMap<>();
        map.putAll(getBaseMap());
        // These keys are put after the base entries, so they override any base entry with the same
        // key. Null fields are stored as null values, which HashMap allows.
        map.put("account_id", account_id);
        map.put("article_id", article_id);
        map.put("desc", desc);
        map.put("share_id", share_id);
        return map;
    }

    private String account_id;// 用户账号ID
    private String article_id;// 文章id
    private String desc;// 分享者的文字描述
    private String share_id;// 分享途径

    public ShareBean(String account_id, String article_id, String desc, String share_id) {
        this.account_id = account_id;
        this.article_id = article_id;
        this.desc = desc;
        this.share_id = share_id;
    }

    public class ShareResponse {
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
