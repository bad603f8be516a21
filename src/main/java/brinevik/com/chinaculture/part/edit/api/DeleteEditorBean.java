/*
 * Request parameters for deleting one editor, identified by account_id and student_id, plus the
 * type that holds the reply's result code and message.
 */
package brinevik.com.chinaculture.part.edit.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class DeleteEditorBean extends BaseBean {
    private String account_id;
    private String student_id;
    private Map<String, Object> map;

    public DeleteEditorBean(String account_id, String student_id) {
        this.account_id = account_id;
        this.student_id = student_id;
    }
    /**
     * Builds a fresh map on each call and stores it in the field; the two ids go in after the base
     * entries and override base keys of the same name.
     */
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("student_id", student_id);
        return map;
    }

    public class DeleteEditorResponse {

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
