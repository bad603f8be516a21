/*
 * Carries an account id as a request and defines the reply shape: a result code plus reader and
 * teacher status values, all ints exposed only through getters.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class ApplyStateBean extends BaseBean {
    private String account_id;

    public ApplyStateBean(String account_id) {
        this.account_id = account_id;
    }

    public class ApplyStateResponse {

        private int result;
        private int reader_status;
        private int teacher_status;

        public int getResult() {
            return result;
        }

        public int getReader_status() {
            return reader_status;
        }

        public int getTeacher_status() {
            return teacher_status;
        }
    }
}
