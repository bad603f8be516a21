package brinevik.com.chinaculture.app.api;

/**
 * Read-only holder for an author profile. It has nine string fields named in snake case, each with
 * a getter. No constructor or setter assigns them, so any field not filled reflectively stays
 * null.
 */
public class AuthorInfoBean {
    private String name;
    private String avatar;
    private String school;
    private String nick_title;
    private String address_detail;
    private String city;
    private String sex;
    private String pclass;
    private String teacher;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSchool() {
        return school;
    }

    public String getNick_title() {
        return nick_title;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getCity() {
        return city;
    }

    public String getSex() {
        return sex;
    }

    public String getPclass() {
        return pclass;
    }

    public String getTeacher() {
        return teacher;
    }
}
