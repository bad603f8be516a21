/*
 * Carries the eleven String fields of an application request, set once through the constructor,
 * and declares a reply of a result code and a message. The request fields have no getters, and
 * there is no map builder here.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class TeacherApplyBean extends BaseBean {
    private String account_id ;
    private String name ;
    private String avatar ;
    private String phone ;
    private String school ;
    private String subject ;
    private String major;
    private String birth ;
    private String email ;
    private String imgurl ;
    private String invention ;

    /**
     * All eleven Strings are stored in the order given, with subject before major and imgurl
     * before invention. No value is checked.
     */
    public TeacherApplyBean(String account_id, String name, String avatar, String phone, String school, String subject, String major, String birth, String email, String imgurl, String invention) {
        this.account_id = account_id;
        this.name = name;
        this.avatar = avatar;
        this.phone = phone;
        this.school = school;
        this.subject = subject;
        this.major = major;
        this.birth = birth;
        this.email = email;
        this.imgurl = imgurl;
        this.invention = invention;
    }
    /**
     * A non-static inner class exposing result and msg through getters only.
     */
    public class TeacherApplyResponse {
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
