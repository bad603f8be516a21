/*
 * Builds the parameter map for a paged request by account and declares the reply it expects. The
 * constructor stores account_id, page and count. getMap puts those three in a new map and then
 * adds the entries from getBaseMap. RewardResponse holds a message, a result code and a list of
 * DataBean entries, each with an author record. It has no total count field.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class RewardBean extends BaseBean {
    private String account_id;
    private int page;
    private int count;
    /**
     * Replaced on every getMap call and handed to the caller as is.
     */
    private Map<String, Object> map;
    /**
     * Arguments come in the order account_id, page, count, stored without checks.
     */
    public RewardBean(String account_id, int page, int count) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
    }

    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.put("account_id",account_id);
        map.put("page",page);
        map.put("count",count);
        // The base entries are added after this bean's own keys, so a base key named account_id,
        // page or count replaces the value put above. This is the reverse of the order in the
        // other list beans. Example: with page=3, a base entry page=1 would leave page=1 in the
        // result.
        map.putAll(getBaseMap());
        return map;
    }
    /**
     * A non-static inner class with no count field, unlike the other list replies in this package.
     */
    public class RewardResponse {
        private String msg;
        private int result;
        private List<DataBean> data;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<DataBean> getData() {
            return data;
        }

        public class DataBean {
            /**
             * pay_time is an int, while total_fee is held as a String.
             */
            private int pay_time;
            private String total_fee;
            private String article_id;
            private AuthorInfoBean author_info;
            private String title;

            public String getArticle_id() {
                return article_id;
            }

            public AuthorInfoBean getAuthor_info() {
                return author_info;
            }

            public int getPay_time() {
                return pay_time;
            }

            public String getTitle() {
                return title;
            }

            public String getTotal_fee() {
                return total_fee;
            }

            /**
             * sex is a String here, matching the author types of MyCollectionListBean and
             * MyCommentListBean.
             */
            public class AuthorInfoBean {
                private String nick_title;
                private String sex;
                private String address_detail;
                private String city;
                private String avatar;
                private String pclass;
                private String school;
                private String teacher;
                private String name;

                public String getAddress_detail() {
                    return address_detail;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getCity() {
                    return city;
                }

                public String getName() {
                    return name;
                }

                public String getNick_title() {
                    return nick_title;
                }

                public String getPclass() {
                    return pclass;
                }

                public String getSchool() {
                    return school;
                }

                public String getSex() {
                    return sex;
                }

                public String getTeacher() {
                    return teacher;
                }
            }
        }
    }
}
