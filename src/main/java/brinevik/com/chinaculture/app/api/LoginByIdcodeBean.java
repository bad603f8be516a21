/*
 * Login-by-code request holding the phone and verification code, serialized by
 * LoginRepository.loginByIdcode. The response reuses UserInfoBean's InfoBean for the user details,
 * along with is_first, msg and result.
 */
package brinevik.com.chinaculture.app.api;

import brinevik.com.chinaculture.app.base.BaseBean;

public class LoginByIdcodeBean extends BaseBean {
    private String phone;
    private String idcode;

    public LoginByIdcodeBean(String phone, String idcode) {
        this.phone = phone;
        this.idcode = idcode;
    }

    public class LoginByIdcodeResponse {
        /**
         * The key here is info, while LoginByPwdBean's response carries the same InfoBean type
         * under usr_info.
         */
        private UserInfoBean.UserInfoResponse.InfoBean info;
        private int is_first;
        private String msg;
        private int result;

        public UserInfoBean.UserInfoResponse.InfoBean getInfo() {
            return info;
        }

        public int getIs_first() {
            return is_first;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

    }
}
