/*
 * Describes a paged, status-filtered request for an account's articles with certificate data, and
 * the reply it maps to. The request holds account_id, count, page and a list of status values. The
 * reply holds a result code, a message, a count and a list of DataBean entries. Each entry carries
 * article details, counters for views, likes, shares, comments and rewards, and certificate fields
 * such as cert_id, apply_id and cert_star_level. SelectArticleAdapter reads these entries for its
 * row titles.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CertificateListBean extends BaseBean {
    private String account_id;
    private int count, page;
    /**
     * Kept as given, so the caller and this request share the same list object.
     */
    private List<Integer> status;

    /**
     * Takes count before page, the reverse of CertApplyAlreadyBean; swapping the two asks for a
     * different page and size without any error.
     */
    public CertificateListBean(String account_id, int count, int page, List<Integer> status) {
        this.account_id = account_id;
        this.count = count;
        this.page = page;
        this.status = status;
    }

    public class CertificateListResponse {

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

        /**
         * One article entry, exposed only through getters; a field that was never set reads 0 for
         * ints and null for strings.
         */
        public class DataBean {

            private String category;
            private String school;
            private int reward_count;
            private String author_name;
            private String article_id;
            private int ctime;
            private int status;
            private String cert_id;
            private String title;
            private String icon;
            private int view_count;
            private String pclass;
            private int share_count;
            private int up_time;
            private String teacher;
            private int cert_star_level;
            private int comment_count;
            private String account_id;
            private int like_count;
            private String apply_id;

            public String getAccount_id() {
                return account_id;
            }

            public String getApply_id() {
                return apply_id;
            }

            public String getArticle_id() {
                return article_id;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public String getCategory() {
                return category;
            }

            public String getCert_id() {
                return cert_id;
            }

            public int getCert_star_level() {
                return cert_star_level;
            }

            public int getComment_count() {
                return comment_count;
            }

            public int getCtime() {
                return ctime;
            }

            public String getIcon() {
                return icon;
            }

            public int getLike_count() {
                return like_count;
            }

            public String getPclass() {
                return pclass;
            }

            public int getReward_count() {
                return reward_count;
            }

            public String getSchool() {
                return school;
            }

            public int getShare_count() {
                return share_count;
            }

            public int getStatus() {
                return status;
            }

            public String getTeacher() {
                return teacher;
            }

            public String getTitle() {
                return title;
            }

            public int getUp_time() {
                return up_time;
            }

            public int getView_count() {
                return view_count;
            }
        }
    }
}
