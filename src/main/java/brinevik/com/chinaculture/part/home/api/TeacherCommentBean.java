/*
 * Fetches one teacher's profile by t_id through HomeService.getTeacherCommentInfo and describes
 * the reply. getMap builds a new map on each call from the base entries plus t_id. The reply wraps
 * the record in DataBean.teacher_info, so reaching it takes getData().getTeacher_info().
 * TeacherInfoBean has the fields of ReaderInfoBean's ReaderInfo except clazz, plus subject, imgurl
 * and major.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class TeacherCommentBean extends BaseBean {
    private String t_id;
    private Map<String, Object> map;

    /**
     * Only t_id is stored; the parameter map is not built until getMap is called.
     */
    public TeacherCommentBean(String t_id) {
        this.t_id = t_id;
    }

    /**
     * Base entries are copied first and t_id put last, so t_id overrides a same-named base key;
     * each call returns a fresh map.
     */
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("t_id", t_id);
        return map;
    }

    /**
     * result and msg report the outcome; data stays null when never set, so check it before
     * descending to teacher_info.
     */
    public class TeacherCommentResponse {
        private DataBean data;
        private int result;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public int getResult() {
            return result;
        }

        public class DataBean {
            private TeacherInfoBean teacher_info;

            public TeacherInfoBean getTeacher_info() {
                return teacher_info;
            }

            /**
             * Every field has a getter and none has a setter. birth, time and star_level are
             * Strings, status, type and wstatus are int codes not defined in this class, and
             * avatar and imgurl are two separate image fields.
             */
            public class TeacherInfoBean {

                private String workorder_id;
                private String birth;
                private String star_level;
                private String phone;
                private String desc;
                private String invention;
                private String email;
                private int wstatus;
                private String account_name;
                private String time;
                private int type;
                private int status;
                private String apply_id;
                private String school;
                private String subject;
                private String name;
                private String account_id;
                private String imgurl;
                private String major;
                private String avatar;

                public String getAccount_id() {
                    return account_id;
                }

                public String getAccount_name() {
                    return account_name;
                }

                public String getApply_id() {
                    return apply_id;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getBirth() {
                    return birth;
                }

                public String getDesc() {
                    return desc;
                }

                public String getEmail() {
                    return email;
                }

                public String getImgurl() {
                    return imgurl;
                }

                public String getInvention() {
                    return invention;
                }

                public String getMajor() {
                    return major;
                }

                public String getName() {
                    return name;
                }

                public String getPhone() {
                    return phone;
                }

                public String getSchool() {
                    return school;
                }

                public String getStar_level() {
                    return star_level;
                }

                public int getStatus() {
                    return status;
                }

                public String getSubject() {
                    return subject;
                }

                public String getTime() {
                    return time;
                }

                public int getType() {
                    return type;
                }

                public String getWorkorder_id() {
                    return workorder_id;
                }

                public int getWstatus() {
                    return wstatus;
                }
            }
        }
    }
}
