/*
 * Holds an account id for a teacher-profile lookup and declares a nested response. The outer
 * wrapper has a message, a result code and a data object carrying one teacher record. The class
 * does not override getMap, so what gets sent comes from the inherited implementation. The teacher
 * record repeats the first seventeen fields of the reader record in GetReaderInfoBean, drops clazz
 * and adds imgurl, subject and major, so a change to a shared field must be made in both places.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class GetTeacherInfo extends BaseBean {

    private String account_id;

    public GetTeacherInfo(String account_id) {
        this.account_id = account_id;
    }


    /**
     * Callers must use this exact name, GetTeacherInfoREsponse. It is an inner class, so each
     * instance is bound to an enclosing GetTeacherInfo.
     */
    public class GetTeacherInfoREsponse {

        private DataBean data;
        private String msg;
        private int result;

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

            /**
             * This is left null when no teacher record has been filled in, so check it before
             * calling the record getters.
             */
            private TeacherInfoBean teacher_info;

            public TeacherInfoBean getTeacher_info() {
                return teacher_info;
            }

            /**
             * The fields are only read through getters and never assigned here, so they keep Java
             * defaults until they are populated from outside.
             */
            public class TeacherInfoBean {

                private String name;
                private String account_name;
                private String avatar;
                private String birth;
                private String phone;
                /**
                 * type, status and wstatus are ints. Every other field, including star_level and
                 * time, is a String.
                 */
                private int type;
                private String email;
                private String desc;
                private String invention;
                private String time;
                private String account_id;
                private String workorder_id;
                private String apply_id;
                private String star_level;
                private String school;
                private int status;
                private int wstatus;
                /**
                 * This field and the two after it exist only on the teacher record, not on the
                 * reader record.
                 */
                private String imgurl;
                private String subject;
                private String major;

                public String getName() {
                    return name;
                }

                public String getAccount_name() {
                    return account_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getBirth() {
                    return birth;
                }

                public String getPhone() {
                    return phone;
                }

                public int getType() {
                    return type;
                }

                public String getEmail() {
                    return email;
                }

                public String getDesc() {
                    return desc;
                }

                public String getInvention() {
                    return invention;
                }

                public String getTime() {
                    return time;
                }

                public String getAccount_id() {
                    return account_id;
                }

                public String getWorkorder_id() {
                    return workorder_id;
                }

                public String getApply_id() {
                    return apply_id;
                }

                public String getStar_level() {
                    return star_level;
                }

                public String getSchool() {
                    return school;
                }

                public int getStatus() {
                    return status;
                }

                public int getWstatus() {
                    return wstatus;
                }

                public String getImgurl() {
                    return imgurl;
                }

                public String getSubject() {
                    return subject;
                }

                public String getMajor() {
                    return major;
                }
            }
        }
    }
}
