/*
 * Looks up one reader by r_id through HomeService.getReaderInfo and describes the reply. getMap
 * rebuilds the parameters from the base entries plus r_id on every call. The reply nests the
 * record twice: ReaderInfoResponse.data is a DataBean whose reader_info holds the ReaderInfo with
 * contact, school and status fields.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class ReaderInfoBean extends BaseBean {
    private String r_id;

    /**
     * Assigns the map field that is declared further down, which Java allows because fields belong
     * to the whole class. Each call returns a new map, so a caller can change it without affecting
     * later results.
     */
    public Map<String, Object> getMap() {
        map=new HashMap<>();
        map.putAll(getBaseMap());
        map.put("r_id",r_id);
        return map;
    }

    private Map<String,Object> map;

    public ReaderInfoBean(String r_id) {
        this.r_id = r_id;
    }

    public class ReaderInfoResponse {
        private String msg;
        private int result;
        private DataBean data;

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public int getResult() {
            return result;
        }

        /**
         * Adds one more level: reaching the record takes getData().getReader_info(), and either
         * step returns null when that field was never set.
         */
        public class DataBean {

            public ReaderInfo getReader_info() {
                return reader_info;
            }

            private ReaderInfo reader_info;

            /**
             * Reader profile. birth, time and star_level are Strings, while status, type and
             * wstatus are int codes whose meanings this class does not define.
             */
            public class ReaderInfo {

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
                private String name;
                private String account_id;
                private String avatar;
                private String clazz;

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

                public String getClazz() {
                    return clazz;
                }

                public String getDesc() {
                    return desc;
                }

                public String getEmail() {
                    return email;
                }

                public String getInvention() {
                    return invention;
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

                /**
                 * The only setter in this class, so school is the one field callers can overwrite
                 * after the reply is read.
                 */
                public void setSchool(String school) {
                    this.school = school;
                }

                public String getStar_level() {
                    return star_level;
                }

                public int getStatus() {
                    return status;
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
