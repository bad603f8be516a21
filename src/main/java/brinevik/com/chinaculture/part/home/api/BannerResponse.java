/*
 * Describes a banner-list reply: a result code, a message, a count and a list of banners, each
 * with an id, title, link URL, image URL, status and remark, all read through getters.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.List;

public class BannerResponse {

    private String msg;
    /**
     * count is its own field and is not derived from data, so it and the size of data can differ.
     */
    private int count;
    private int result;
    private List<Databean> data;


    public String getMsg() {
        return msg;
    }


    public int getCount() {
        return count;
    }


    public int getResult() {
        return result;
    }


    public List<Databean> getData() {
        return data;
    }


    public class Databean {

        private String banner_id;
        private String title;
        private String url;
        private String imgurl;
        private int status;
        private String remark;


        public String getBanner_id() {
            return banner_id;
        }


        public String getImgurl() {
            return imgurl;
        }


        public String getRemark() {
            return remark;
        }


        public int getStatus() {
            return status;
        }


        public String getTitle() {
            return title;
        }


        public String getUrl() {
            return url;
        }


     }
}
