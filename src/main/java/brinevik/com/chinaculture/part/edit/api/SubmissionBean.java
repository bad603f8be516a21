/*
 * Collects a submission's fields through setters: author details, teacher, article title, column,
 * content, image list, and the chosen reader and teacher star items. SubmissionResponse returns a
 * result code, a message and the article_id. Only the account id is given at construction; every
 * other field stays at its default until its setter runs. Unlike the editor request beans, it
 * defines no getters and no parameter map.
 */
package brinevik.com.chinaculture.part.edit.api;

import java.io.Serializable;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class SubmissionBean extends BaseBean implements Serializable{
    private String account_id;
    private String name;
    private int sex;
    private String avatar;
    private String school;
    private String pclass;
    private String city;
    /**
     * Starts as an empty string rather than null, as does teacher_comment; every other string
     * field stays null until it is set.
     */
    private String address_detail = "";
    private String teacher;
    private String article_title;
    private String article_column;
    private String content;
    private String teacher_id;

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTeacher_comment(String teacher_comment) {
        this.teacher_comment = teacher_comment;
    }

    private String teacher_comment = "";
    private List<String> imgs;
    /**
     * Holds whole star items from StarsBean, so each chosen star's id, price and other details
     * travel with the submission, not just an id.
     */
    private StarsBean.StarsResponse.DataBean reader_star_info;
    private StarsBean.StarsResponse.DataBean teacher_star_info;

    public SubmissionBean(String account_id) {
        this.account_id = account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setPclass(String pclass) {
        this.pclass = pclass;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public void setArticle_column(String article_column) {
        this.article_column = article_column;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show up in this bean.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setReader_star_info(StarsBean.StarsResponse.DataBean reader_star_info) {
        this.reader_star_info = reader_star_info;
    }

    public void setTeacher_star_info(StarsBean.StarsResponse.DataBean teacher_star_info) {
        this.teacher_star_info = teacher_star_info;
    }

    public class SubmissionResponse {

        private int result;
        private String msg;
        private String article_id;

        public String getArticle_id() {
            return article_id;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }
    }
}
