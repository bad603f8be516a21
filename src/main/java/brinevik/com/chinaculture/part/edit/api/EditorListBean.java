/*
 * Request and reply types for fetching the editors under one account. The constructor fills a
 * final map with the base parameters and account_id. EditorListResponse carries a result code, a
 * message, a count and the list of DataBean records that EditorListAdapter displays.
 */
package brinevik.com.chinaculture.part.edit.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class EditorListBean extends BaseBean {
    private String account_id;
    /**
     * Final and filled only in the constructor; getMap returns this same instance, so callers
     * share it and can modify it.
     */
    private final HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public EditorListBean(String account_id) {
        this.account_id = account_id;
        // account_id goes in after the base entries, so it overrides a base key of the same name.
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
    }

    public class EditorListResponse {

        private int result;
        /**
         * Kept apart from data; nothing here ties this value to the size of that list.
         */
        private int count;
        private List<DataBean> data;

        public String getMsg() {
            return msg;
        }

        private String msg;

        public int getCount() {
            return count;
        }

        public int getResult() {
            return result;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One editor record with getters and no setters. sex is an integer code that
         * EditorListAdapter shows one way for 1 and another way for any other value.
         */
        public class DataBean implements Serializable {

            private String student_id;
            private String account_id;
            private String name;
            private int sex;
            private String avatar;
            private String school;
            private String pclass;
            private String phone;
            private String address_detail;
            private String constellation;
            private String city;
            private int time;
            private int integral;

            public String getAccount_id() {
                return account_id;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCity() {
                return city;
            }

            public String getConstellation() {
                return constellation;
            }

            public int getIntegral() {
                return integral;
            }

            public String getName() {
                return name;
            }

            public String getPclass() {
                return pclass;
            }

            public String getPhone() {
                return phone;
            }

            public String getSchool() {
                return school;
            }

            public int getSex() {
                return sex;
            }

            public String getStudent_id() {
                return student_id;
            }

            public int getTime() {
                return time;
            }
        }
    }

}
