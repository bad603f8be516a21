/*
 * Carries the nine String fields of an application request, set once through the constructor, and
 * declares a reply of a result code and a message. There are no getters and no map builder here.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class ReaderApplyBean extends BaseBean {
    private String account_id;
    private String name;
    private String school;
    private String clazz;
    private String phone;
    private String avatar;
    private String birth;
    private String email;
    private String invention;

    /**
     * All nine Strings are stored in the order given, with clazz fourth and invention last. No
     * value is checked, so nulls are kept as they are.
     */
    public ReaderApplyBean(String account_id, String name, String school, String clazz, String phone, String avatar, String birth, String email, String invention) {
        this.account_id = account_id;
        this.name = name;
        this.school = school;
        this.clazz = clazz;
        this.phone = phone;
        this.avatar = avatar;
        this.birth = birth;
        this.email = email;
        this.invention = invention;
    }

    public class ReaderApplyResponse {
        private int result;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
