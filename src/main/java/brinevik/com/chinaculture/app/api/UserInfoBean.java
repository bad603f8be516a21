package brinevik.com.chinaculture.app.api;

import java.util.HashMap;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class UserInfoBean extends BaseBean {
    private String account_id;

    public UserInfoBean(String account_id) {
        this.account_id = account_id;
    }

    @Override
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("account_id", account_id);
        return map;
    }

    public class UserInfoResponse {
        private int result;
        private String msg;
        private InfoBean info;

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        public InfoBean getInfo() {
            return info;
        }

        /**
         * The user's profile. Its field names are also the keys when it is sent back to the server.
         */
        public class InfoBean {
            private String account_id;
            private String nickname;
            private String headimgurl;
            private String sex;
            private String province;
            private String city;
            private String phone;
            private String my_recommend_code;
            private String unionid;
            private String openid;

            public String getAccount_id() {
                return account_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getPhone() {
                return phone;
            }

            public String getMy_recommend_code() {
                return my_recommend_code;
            }

            public String getUnionid() {
                return unionid;
            }

            public String getOpenid() {
                return openid;
            }
        }
    }
}
