/*
 * Builds the parameters for an article detail request and describes the reply. getMap merges
 * BaseBean's base entries with the article id into a fresh map on each call. The nested
 * ArticleResponse holds a result code, a message and a DataBean. The DataBean carries the
 * article's text, audio, author and status fields, plus lists of comments, likes, page views,
 * rewards and shares. The shown code never assigns the reply fields and only reads them through
 * getters.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.api.AuthorInfoBean;
import brinevik.com.chinaculture.app.base.BaseBean;

public class ArticleDetialBean extends BaseBean {


    /**
     * Rebuilt on every getMap call; this field only keeps the last map returned.
     */
    private Map<String, Object> map;
    private String article_id;

    public Map<String, Object> getMap() {
        // A new HashMap each time means a caller may change the returned map without affecting
        // later calls.
        map = new HashMap<>();
        // Base entries go in first, so the article_id put afterwards wins if the base map has the
        // same key.
        map.putAll(getBaseMap());
        // A null article_id is stored as a null value, which HashMap allows.
        map.put("article_id", article_id);

        return map;
    }

    /**
     * article_id is fixed for the life of the bean, since there is no setter.
     */
    public ArticleDetialBean(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Non-static inner class, so each ArticleResponse is tied to an enclosing ArticleDetialBean.
     */
    public class ArticleResponse{


        private DataBean data;
        private String msg;
        private int result;

        public String getMsg() {
            return msg;
        }


        public DataBean getData() {
            return data;
        }


        public int getResult() {
            return result;
        }



        public class DataBean {


            private String article_id;
            /**
             * up_time and the other time fields are plain ints; nothing here converts them, so
             * readers must apply the right unit themselves.
             */
            private int up_time;
            private String title;
            private String article_content;
            private int pay_status;
            private String teacher;
            private String teacher_comment;
            private String account_id;
            private String city;
            private String icon;
            private String audio_title;
            /**
             * Author details use the shared AuthorInfoBean type from the app api package, not a
             * nested class.
             */
            private AuthorInfoBean author_info;
            private String category;
            private String edit_audio_url;
            private String orgin_audio_url;
            private int cert_status;
            private int status;
            private String r_id;
            private String t_id;
            private int p_status;
            private int time;
            private int cal_lmt_time;
            private int last_time;
            /**
             * Every element type in these five lists carries an account_id and an int time, plus
             * fields of its own.
             */
            private List<CommentBean> comment;
            private List<LikepointBean> likepoint;
            private List<PageviewsBean> pageviews;
            private List<RewardBean> reward;
            private List<ShareBean> share;


            public String getAccount_id() {
                return account_id;
            }


            public String getArticle_content() {
                return article_content;
            }


            public String getArticle_id() {
                return article_id;
            }


            public String getAudio_title() {
                return audio_title;
            }


            public AuthorInfoBean getAuthor_info() {
                return author_info;
            }


            public int getCal_lmt_time() {
                return cal_lmt_time;
            }



            public String getCategory() {
                return category;
            }


            public int getCert_status() {
                return cert_status;
            }


            public String getCity() {
                return city;
            }


            public String getEdit_audio_url() {
                return edit_audio_url;
            }



            public String getIcon() {
                return icon;
            }


            public int getLast_time() {
                return last_time;
            }


            public String getOrgin_audio_url() {
                return orgin_audio_url;
            }


            public int getP_status() {
                return p_status;
            }


            public int getPay_status() {
                return pay_status;
            }


            public String getR_id() {
                return r_id;
            }


            public int getStatus() {
                return status;
            }


            public String getT_id() {
                return t_id;
            }


            public String getTeacher() {
                return teacher;
            }


            public String getTeacher_comment() {
                return teacher_comment;
            }



            public int getTime() {
                return time;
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

            public List<ShareBean> getShare() {
                return share;
            }

            public class ShareBean {

                private String account_id;
                private int time;
                /**
                 * dest is typed Object, so a caller must check its runtime type before using it.
                 */
                private Object dest;

                public String getAccount_id() {
                    return account_id;
                }

                public int getTime() {
                    return time;
                }

                public Object getDest() {
                    return dest;
                }
            }

            public class RewardBean {

                private String account_id;
                /**
                 * amount is a String, so a caller must parse it before doing arithmetic.
                 */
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
             * Has the same fields as the CommentBean in AllCommentListBean but is a separate type
             * without setState, so the two are not interchangeable.
             */
            public class CommentBean {

                private String comment_id;
                private String account_id;
                private String name;
                private String avatar;
                private int time;
                private int state;
                private String content;
                private String type;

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

        }
    }
}
