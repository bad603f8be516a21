/*
 * Carries the article id, page and count for a comment-list request, and nests the reply: a result
 * code plus data holding the article id, the title and its comments. The shown code never assigns
 * the reply fields. The one exception is a comment's state, which can be changed through setState.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class AllCommentListBean extends BaseBean {

    private String article_id;
    private int page;
    private int count;

    /**
     * The constructor sets all three request values and there are no setters, so one instance
     * describes one page request.
     */
    public AllCommentListBean(String article_id, int page, int count) {
        this.article_id = article_id;
        this.page = page;
        this.count = count;
    }

    /**
     * This is a non-static inner class, so each response instance is tied to an enclosing
     * AllCommentListBean.
     */
    public class AllCommentListResponse{

        private DataBean data;
        private int result;

        public DataBean getData() {
            return data;
        }


        public int getResult() {
            return result;
        }


        public class DataBean {

            private String article_id;
            private String title;
            private List<CommentBean> comment;

            public String getArticle_id() {
                return article_id;
            }


            public String getTitle() {
                return title;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            public class CommentBean {

                private String comment_id;
                private String account_id;
                private String name;
                private String avatar;
                private int time;
                private int state;
                private String content;
                private String type;

                /**
                 * The only mutator in the response tree; it lets a caller update a comment's state
                 * in place.
                 */
                public void setState(int state) {
                    this.state = state;
                }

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
