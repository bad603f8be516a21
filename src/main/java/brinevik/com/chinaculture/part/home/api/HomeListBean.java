/*
 * Builds the form parameters for the home article list, filtered by city and paged, and describes
 * its reply. The constructor stores city, page and count, then merges the base entries from
 * getBaseMap with those three into a final map that getMap returns for HomeService.getHomeList.
 * HomeListResponse wraps result, msg, count and a list of Databean articles; each article carries
 * counters, an AuthorInfoBean and a double mark. Databean also declares LikepointBean,
 * PageviewsBean, CommentBean and RewardBean record types, and every type here is marked
 * Serializable.
 */
package brinevik.com.chinaculture.part.home.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class HomeListBean extends BaseBean {

    private String city;
    private int page;
    private int count;

    public HashMap<String, Object> getMap() {
        return map;
    }

    /**
     * final fixes the reference once the constructor assigns it, but the contents stay changeable,
     * and getMap hands out this same instance every time.
     */
    private final HashMap<String, Object> map;

    /**
     * Fields are set before the map is built, and base entries are copied before the city, page
     * and count puts, so those three override any base key of the same name. For example city
     * "sample", page 1 and count 20 add the entries city=sample, page=1 and count=20 on top of the
     * base ones.
     */
    public HomeListBean(String city, int page, int count) {
        this.city = city;
        this.page = page;
        this.count = count;

        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("city", city);
        map.put("page", page);
        map.put("count", count);
    }

    /**
     * count is a separate int beside data, so it need not equal data.size().
     */
    public class HomeListResponse implements Serializable {
        private int result;
        private String msg;
        private int count;
        private List<Databean> data;

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        public int getCount() {
            return count;
        }

        public List<Databean> getData() {
            return data;
        }

        /**
         * One article summary. Interaction figures are plain counters here (comment_count,
         * like_count, reward_count, share_count, view_count) rather than the per-user lists
         * GuideListBean uses, and mark is a double so fractional scores keep their decimals.
         */
        public class Databean implements Serializable {
            private int comment_count;
            private int last_time;
            private int like_count;
            private int reward_count;
            private int share_count;
            private int view_count;
            private String article_id;
            private AuthorInfoBean author_info;
            private String category;
            private String city;
            private String icon;
            private double mark;
            private String title;
            private int up_time;

            public int getComment_count() {
                return comment_count;
            }

            public int getLast_time() {
                return last_time;
            }

            public int getLike_count() {
                return like_count;
            }

            public int getReward_count() {
                return reward_count;
            }

            public int getShare_count() {
                return share_count;
            }

            public int getView_count() {
                return view_count;
            }

            public String getArticle_id() {
                return article_id;
            }

            public AuthorInfoBean getAuthor_info() {
                return author_info;
            }

            public String getCategory() {
                return category;
            }

            public String getCity() {
                return city;
            }

            public String getIcon() {
                return icon;
            }

            public double getMark() {
                return mark;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Widens the int field to long, so the value range stays that of int while callers
             * receive a long.
             */
            public long getUp_time() {
                return up_time;
            }

            /**
             * Author shown with a home list article; getters exist only for avatar, city, name,
             * pclass, school and sex.
             */
            public class AuthorInfoBean implements Serializable {

                private String avatar;
                private String city;
                private String integral;
                private String name;

                private String student_id;

                public String getPclass() {
                    return pclass;
                }

                public String getSex() {
                    return sex;
                }

                private String pclass;
                private String school;
                private String sex;

                public String getAvatar() {
                    return avatar;
                }

                public String getCity() {
                    return city;
                }

                public String getName() {
                    return name;
                }

                public String getSchool() {
                    return school;
                }

            }

            /**
             * Each like pairs an account_id with an int time, the same shape as PageviewsBean
             * below.
             */
            public class LikepointBean implements Serializable {

                private String account_id;
                private int time;

                public String getAccount_id() {
                    return account_id;
                }

                public int getTime() {
                    return time;
                }
            }

            /**
             * Each view pairs an account_id with an int time.
             */
            public class PageviewsBean implements Serializable {

                private String account_id;
                private int time;

                public String getAccount_id() {
                    return account_id;
                }

                public int getTime() {
                    return time;
                }
            }

            /**
             * A comment record; state is a String here, whereas SearchBean's CommentBean holds
             * state as an int.
             */
            public class CommentBean implements Serializable {
                private String avatar;
                private String comment_id;
                private String content;
                private String state;
                private int time;

                public String getAvatar() {
                    return avatar;
                }

                public String getComment_id() {
                    return comment_id;
                }

                public String getContent() {
                    return content;
                }

                public String getState() {
                    return state;
                }

                public int getTime() {
                    return time;
                }
            }

            /**
             * A reward record; amount is a String, so any arithmetic on it needs parsing first,
             * and getTime widens the int time to long.
             */
            public class RewardBean implements Serializable {
                private String amount;
                private String out_tarde_no;
                private String account_id;
                private int time;
                private String avatar;

                public String getAccount_id() {
                    return account_id;
                }

                public long getTime() {
                    return time;
                }

                public String getAmount() {
                    return amount;
                }

                public String getOut_tarde_no() {
                    return out_tarde_no;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
