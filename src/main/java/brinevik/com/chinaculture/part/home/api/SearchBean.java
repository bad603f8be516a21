/*
 * Holds search input and describes the search reply. The constructor stores keywords, key_id, page
 * and count; unlike the other beans in this package there is no getMap, and HomeService.search
 * takes a ready RequestBody rather than a map. SearchResponse returns key_id and key_expire next
 * to count, a list of String ids and the list of ArticlesBean hits. Each hit carries an
 * AuthorInfoBean and typed lists of CommentBean, LikepointBean, PageviewsBean and RewardBean
 * records.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class SearchBean extends BaseBean {
    private String keywords;
    private String key_id;
    private int page;
    private int count;

    /**
     * Stores the four values as given; null keywords or key_id stay null, and nothing checks that
     * page or count are positive.
     */
    public SearchBean(String keywords, String key_id, int page, int count) {
        this.keywords = keywords;
        this.key_id = key_id;
        this.page = page;
        this.count = count;
    }

    /**
     * key_id here shares its name with the request field of the same name, and key_expire is an
     * int returned beside it.
     */
    public class SearchResponse {

        private int count;
        private int key_expire;
        private String key_id;
        private int result;
        private String msg;
        private List<ArticlesBean> articles;
        /**
         * ids is a flat list of Strings kept apart from articles; count is its own int and is not
         * derived from either list here.
         */
        private List<String> ids;

        public int getCount() {
            return count;
        }

        public int getKey_expire() {
            return key_expire;
        }

        public String getKey_id() {
            return key_id;
        }

        public int getResult() {
            return result;
        }

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        public List<String> getIds() {
            return ids;
        }

        /**
         * One search hit. Unlike GuideListBean's DataBean, its comment, likepoint, pageviews and
         * reward lists all have element types, so entries can be read without casts.
         */
        public class ArticlesBean {

            private String category;
            private String city;
            private String icon;
            private String title;
            private AuthorInfoBean author_info;
            private String article_id;
            private int up_time;
            private List<CommentBean> comment;
            private List<LikepointBean> likepoint;
            private List<PageviewsBean> pageviews;
            private List<RewardBean> reward;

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
             * Same nine fields as GuideListBean's AuthorInfoBean, declared in another order; field
             * order does not change what the getters return.
             */
            public class AuthorInfoBean {

                private String sex;
                private String avatar;
                private String city;
                private String school;
                private String name;
                private String pclass;
                private String address_detail;
                private String teacher;
                private String nick_title;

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
             * state is an int here, whereas HomeListBean's CommentBean keeps state as a String, so
             * code that reads state cannot be shared between the two types.
             */
            public class CommentBean {

                private String avatar;
                private String comment_id;
                private String content;
                private int state;
                private int time;
                private String type;
                private String account_id;
                private String name;

                public String getAccount_id() {
                    return account_id;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getComment_id() {
                    return comment_id;
                }

                public String getContent() {
                    return content;
                }

                public String getName() {
                    return name;
                }

                public int getState() {
                    return state;
                }

                public int getTime() {
                    return time;
                }

                public String getType() {
                    return type;
                }
            }

            /**
             * Each like is an account_id with an int time.
             */
            public class LikepointBean {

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
             * Each view is an account_id with an int time, the same shape as LikepointBean.
             */
            public class PageviewsBean {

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
             * Unlike HomeListBean's RewardBean, this one has no avatar and getTime returns the int
             * as is; amount is still a String.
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
        }
    }
}
