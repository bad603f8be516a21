/*
 * Builds the parameter map for a paged list request keyed by account and declares the reply it
 * expects. The constructor stores account_id, page and count, and getMap merges them over the
 * entries from getBaseMap. MyCollectionListResponse holds a result code, a message, a total count
 * and a list of DataBean entries. Each entry carries an author record and lists of comments,
 * likes, views and rewards. Unlike ManuscriptsListBean, no status is sent.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;
import brinevik.com.chinaculture.part.home.api.HomeListBean;

public class MyCollectionListBean extends BaseBean {
    private String account_id;
    private int page;
    private int count;
    /**
     * Overwritten by each getMap call. It always refers to the map most recently returned.
     */
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        // A new map per call, so earlier results stay as they were.
        map = new HashMap<>();
        // The base entries are added first, so this bean's three keys win on any clash. Example:
        // new MyCollectionListBean("a1", 1, 20).getMap() yields the base entries plus
        // account_id=a1, page=1 and count=20.
        map.putAll(getBaseMap());
        map.put("account_id",account_id);
        map.put("page",page);
        map.put("count",count);
        return map;
    }

    /**
     * Arguments come in the order account_id, page, count. They are stored without checks, and a
     * null account_id becomes a null map value.
     */
    public MyCollectionListBean(String account_id, int page, int count) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
    }

    /**
     * A non-static inner class, so creating one requires an enclosing MyCollectionListBean
     * instance.
     */
    public class MyCollectionListResponse {
        private String msg;
        private int count;
        private int result;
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
            /**
             * An int, like the time fields of the nested like, view and comment records.
             */
            private int up_time;
            private List<CommentBean> comment;
            private List<LikepointBean> likepoint;
            private List<PageviewsBean> pageviews;
            /**
             * Reward elements reuse the RewardBean nested in HomeListBean, so that class defines
             * the shape of each reward here.
             */
            private List<HomeListBean.HomeListResponse.Databean.RewardBean> reward;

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

            public List<HomeListBean.HomeListResponse.Databean.RewardBean> getReward() {
                return reward;
            }

            /**
             * sex is a String in this author type, unlike the int used in ManuscriptsListBean.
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
             * Holds only a time and an account_id, the same shape as PageviewsBean.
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
             * Has the same fields as the CommentBean in the other list beans, but it is a separate
             * nested type that cannot be used in their place.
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
