/*
 * Request parameters for editing an existing editor record. The constructor stores the new values,
 * and getMap turns them, with the base parameters, into a fresh map on each call. Unlike
 * AddEditorBean, it carries student_id and leaves out phone and address_detail.
 */
package brinevik.com.chinaculture.part.edit.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class UpdateEditorBean extends BaseBean {
    private String account_id;
    private String student_id;
    private String name;
    private int sex;
    private String avatar;
    private String school;
    private String pclass;
    private String constellation;
    private String city;
    private Map<String, Object> map;

    public UpdateEditorBean(String account_id, String student_id, String name, int sex, String avatar, String school, String pclass, String constellation, String city) {
        this.account_id = account_id;
        this.student_id = student_id;
        this.name = name;
        this.sex = sex;
        this.avatar = avatar;
        this.school = school;
        this.pclass = pclass;
        this.constellation = constellation;
        this.city = city;
    }
    /**
     * Rebuilt on every call, so each caller gets a new map; own keys overwrite base keys of the
     * same name.
     */
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("student_id", student_id);
        map.put("name", name);
        map.put("sex", sex);
        map.put("avatar", avatar);
        map.put("school", school);
        map.put("pclass", pclass);
        map.put("constellation", constellation);
        map.put("city", city);
        return map;
    }


    public class UpdateEditorResponse {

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
