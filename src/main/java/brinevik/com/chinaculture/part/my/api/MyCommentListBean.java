/*
 * Builds the parameter map for a paged list request and declares the reply it expects. The
 * constructor stores account_id, count and page, and getMap merges them over the entries from
 * getBaseMap. MyCommentListResponse holds a result code, a message, a total count and a list of
 * DataBean entries. Each entry carries an author record and lists of rewards, comments, likes and
 * views. The reward element type is declared inside DataBean itself rather than borrowed from
 * another bean.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class MyCommentListBean extends BaseBean {
    private String account_id;
    private int count;
    private int page;
    /**
     * Reassigned by every getMap call and returned directly to the caller.
     */
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        // A new HashMap on each call, so maps returned earlier are left alone.
        map = new HashMap<>();
        // Base entries go in first, so account_id, count and page below replace any base entries
        // with the same keys.
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("count",count);
        map.put("page",page);
        return map;
    }

    /**
     * Here count comes before page, unlike the other list beans. Example: new
     * MyCommentListBean("a1", 10, 2) puts count=10 and page=2 in the map, and passing the two
     * values the other way round would request page 10 with count 2.
     */
    public MyCommentListBean(String account_id, int count, int page) {
        this.account_id = account_id;
        this.count = count;
        this.page = page;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing MyCommentListBean.
     */
    public class MyCommentListResponse {
        private int result;
        private String msg;
        private int count;
        private List<DataBean> data;

        public String getMsg() {
            return msg;
        }

        public int getCount() {
            return count;
        }

        public int getResult() {
            return result;
        }

        public List<DataBean> getData() {
            return data;
        }

        public class DataBean {
            private String icon;
            private AuthorInfoBean author_info;
            private String article_id;
            private String title;
            private String category;
            private int up_time;
            /**
             * Inside DataBean the simple name RewardBean resolves to the nested class below, not
             * to the top-level RewardBean of this package.
             */
            private List<RewardBean> reward;
            private List<CommentBean> comment;
            private List<LikepointBean> likepoint;
            private List<PageviewsBean> pageviews;

            public String getArticle_id() {
                return article_id;
            }

            public AuthorInfoBean getAuthor_info() {
                return author_info;
            }

            public String getCategory() {
                return category;
            }

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public int getUp_time() {
                return up_time;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            public List<LikepointBean> getLikepoint() {
                return likepoint;
            }

            public List<PageviewsBean> getPageviews() {
                return pageviews;
            }

            public List<RewardBean> getReward() {
                return reward;
            }

            /**
             * amount and out_trade_no are Strings, while time is an int. All four fields are read
             * through getters only.
             */
            public class RewardBean {
                private String account_id;
                private String amount;
                private String out_trade_no;
                private int time;

                public String getAccount_id() {
                    return account_id;
                }

                public String getAmount() {
                    return amount;
                }

                public String getOut_trade_no() {
                    return out_trade_no;
                }

                public int getTime() {
                    return time;
                }
            }

            /**
             * sex is held as a String. This shape matches the author types of MyCollectionListBean
             * and RewardBean, yet it is its own class.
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

            /**
             * LikepointBean and PageviewsBean share the same two fields but remain distinct types.
             */
            public class LikepointBean {
                private int time;
                private String account_id;

                public int getTime() {
                    return time;
                }

                public String getAccount_id() {
                    return account_id;
                }
            }

            public class PageviewsBean {
                private int time;
                private String account_id;

                public int getTime() {
                    return time;
                }

                public String getAccount_id() {
                    return account_id;
                }
            }

            /**
             * Has the same eight fields as the comment types of the other list beans, declared
             * again here.
             */
            public class CommentBean {
                private String avatar;
                private String comment_id;
                private String name;
                private String account_id;
                private int state;
                private String type;
                private int time;
                private String content;

                public String getAvatar() {
                    return avatar;
                }

                public String getComment_id() {
                    return comment_id;
                }

                public String getName() {
                    return name;
                }

                public String getAccount_id() {
                    return account_id;
                }

                public int getState() {
                    return state;
                }

                public String getType() {
                    return type;
                }

                public int getTime() {
                    return time;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
