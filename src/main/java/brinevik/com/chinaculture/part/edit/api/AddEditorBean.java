/*
 * Request body for adding an editor. The constructor copies BaseBean's base parameters, then the
 * editor's own fields, into one map that getMap hands out. AddEditorResponse holds the result code
 * and message sent back for the request.
 */
package brinevik.com.chinaculture.part.edit.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class AddEditorBean extends BaseBean {
    private String account_id;
    private String avatar;
    private String name;
    private int sex;
    private String school;
    private String pclass;
    private String phone;
    private String city;
    private String address_detail;
    private String constellation;
    private HashMap<String, Object> map;

    public AddEditorBean(String account_id, String avatar, String name, int sex, String school, String pclass,
                         String phone, String city, String address_detail, String constellation) {
        this.account_id = account_id;
        this.avatar = avatar;
        this.name = name;
        this.sex = sex;
        this.school = school;
        this.pclass = pclass;
        this.phone = phone;
        this.city = city;
        this.address_detail = address_detail;
        this.constellation = constellation;

        // The map is built once, here, so later changes to the fields do not reach it. Own keys go
        // in after the base map and overwrite any base key with the same name.
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        map.put("avatar", avatar);
        map.put("name", name);
        map.put("sex", sex);
        map.put("school", school);
        map.put("pclass", pclass);
        map.put("phone", phone);
        map.put("city", city);
        map.put("address_detail", address_detail);
        map.put("constellation", constellation);

    }

    /**
     * Returns the same mutable map on every call, not a copy.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    public class AddEditorResponse {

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
