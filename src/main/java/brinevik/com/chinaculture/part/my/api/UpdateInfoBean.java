/*
 * Request for updating a user's profile: the account id plus a profile object of the user-info
 * reply's InfoBean type, with a nested reply holding a result code and message. It defines no
 * getMap and no getters for its request fields.
 */
package brinevik.com.chinaculture.part.my.api;

import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.base.BaseBean;

public class UpdateInfoBean extends BaseBean {

    private String account_id;
    private UserInfoBean.UserInfoResponse.InfoBean user_info;

    public UpdateInfoBean(String account_id, UserInfoBean.UserInfoResponse.InfoBean infoBean) {
        this.account_id = account_id;
        this.user_info = infoBean;
    }

    public class UpdateInfoResponse{

        private int result;
        private String msg;

        public int getResult() {
            return result;
        }


        public String getMsg() {
            return msg;
        }

    }
}
