/*
 * Holds an account id for a reader-profile lookup and declares a three-level response. The outer
 * wrapper has a message, a result code and a data object, and the data object holds one reader
 * record of mostly string fields. Unlike most of the request beans beside it, this class does not
 * override getMap, so the parameters sent are whatever the inherited getMap supplies.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class GetReaderInfoBean extends BaseBean {

    private String account_id;

    public GetReaderInfoBean(String account_id) {
        this.account_id = account_id;
    }

    /**
     * This is an inner, non-static class, so an instance can only exist bound to an enclosing
     * GetReaderInfoBean. Any code that creates it needs that outer instance.
     */
    public class GetReaderInfoResponse {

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
             * This stays null until filled, so check getReader_info before reading any field
             * through it.
             */
            private ReaderInfoBean reader_info;

            public ReaderInfoBean getReader_info() {
                return reader_info;
            }

            /**
             * The fields are private and only read here. Nothing in this class assigns them, so
             * they keep Java defaults (null for strings, 0 for ints) until they are filled from
             * outside.
             */
            public class ReaderInfoBean {

                private String name;
                private String account_name;
                private String avatar;
                private String birth;
                private String phone;
                /**
                 * type, status and wstatus are the only numeric fields. star_level and time arrive
                 * as strings, so compare them as text or parse them first.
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
                 * class is a reserved word in Java and cannot be a field name, so this field is
                 * called clazz.
                 */
                private String clazz;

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

                public String getClazz() {
                    return clazz;
                }
            }
        }
    }
}
