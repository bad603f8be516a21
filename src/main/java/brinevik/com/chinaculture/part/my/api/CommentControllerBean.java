/*
 * Sends an article id with a list of comment ids and expects a reply of just a result code and a
 * message.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class CommentControllerBean extends BaseBean {
    private String article_id;
    private List<String> comment_ids;

    public CommentControllerBean(String article_id, List<String> comment_ids) {
        this.article_id = article_id;
        this.comment_ids = comment_ids;
    }

    public class CommentControllerResponse {

        private int result;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
