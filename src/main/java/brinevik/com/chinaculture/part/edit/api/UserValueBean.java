/*
 * Request and reply types for reading one account's values. The request holds only account_id.
 * UserValueResponse wraps a result code, a message and a single DataBean with the account id,
 * unionid, three status codes, update_time and a ValuesBean of integer values.
 */
package brinevik.com.chinaculture.part.edit.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class UserValueBean extends BaseBean {
    private String account_id;

    public UserValueBean(String account_id) {
        this.account_id = account_id;
    }

    public class UserValueResponse {

        private int result;
        /**
         * A single object, not a list, unlike the list replies in EditorListBean and StarsBean.
         */
        private DataBean data;

        public String getMsg() {
            return msg;
        }

        private String msg;

        public DataBean getData() {
            return data;
        }

        public int getResult() {
            return result;
        }

        public class DataBean {

            private String account_id;
            private String unionid;
            private int status;
            private int teacher_status;
            private int reader_status;
            private int update_time;
            private ValuesBean values;

            public String getAccount_id() {
                return account_id;
            }

            public int getReader_status() {
                return reader_status;
            }

            public int getStatus() {
                return status;
            }

            public int getTeacher_status() {
                return teacher_status;
            }

            public String getUnionid() {
                return unionid;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public ValuesBean getValues() {
                return values;
            }

            /**
             * Five integer fields, each returned unchanged by its getter; a field that is never
             * assigned stays at the int default of 0.
             */
            public class ValuesBean {

                private int v_001;
                private int v_003;
                private int v_004;
                private int v_005;
                private int v_015;

                public int getV_001() {
                    return v_001;
                }

                public int getV_003() {
                    return v_003;
                }

                public int getV_004() {
                    return v_004;
                }

                public int getV_005() {
                    return v_005;
                }

                public int getV_015() {
                    return v_015;
                }
            }
        }
    }
}
