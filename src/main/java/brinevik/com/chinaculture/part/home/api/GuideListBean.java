/*
 * Builds the form parameters for a paged article list of one column and describes the shape of its
 * reply. The constructor merges the shared base entries from getBaseMap with page, count and
 * column into one map, and getMap hands that map to HomeService.getGuideList to send as form
 * fields. The reply nests three levels deep: GuideListResponse holds result, msg, count and a list
 * of DataBean articles, and each article carries an AuthorInfoBean plus lists of PageviewsBean and
 * LikepointBean entries. The response types expose only getters, so from this code's side they are
 * read-only.
 */
package brinevik.com.chinaculture.part.home.api;

import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class GuideListBean extends BaseBean {

    /**
     * Created once with the object and filled by the constructor; getMap returns this same
     * instance, so a caller that changes the returned map changes what every later getMap call
     * sees.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private int page;
    private int count;
    private String column;

    public HashMap<String, Object> getMap() {
        return map;
    }

    /**
     * Base entries are copied first so the page, count and column puts that follow win on any key
     * clash, because HashMap.put replaces an existing value. page and count are boxed to Integer,
     * so page 2 and count 10 become the entries page=2 and count=10 and turn into text only when
     * sent. A null column is stored as a null value rather than skipped.
     */
    public GuideListBean(int page, int count, String column) {
        map.putAll(getBaseMap());
        map.put("page", page);
        map.put("count", count);
        map.put("column", column);
    }

    /**
     * Non-static inner class, so creating one directly in Java needs an enclosing GuideListBean;
     * count is its own int beside data, so nothing here ties it to data.size().
     */
    public class GuideListResponse {

        private int result;
        private int count;
        private String msg;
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
         * One article in the list. Times such as up_time, last_time and time are plain ints, and
         * the comment, reward and share lists are typed List<?>, so callers get elements with no
         * declared type and must inspect or cast them.
         */
        public class DataBean {

            private int cal_lmt_time;
            private String account_id;
            private String city;
            private String r_id;
            private String title;
            private String teacher_comment;
            private String teacher;
            private String audio_title;
            private String category;
            private String edit_audio_url;
            private String orgin_audio_url;
            private int up_time;
            private int last_time;
            private int time;
            private String icon;
            private String article_id;
            private String article_content;
            private AuthorInfoBean author_info;
            private int status;
            private int p_status;
            private int pay_status;
            private String t_id;
            private List<?> comment;
            private List<?> reward;
            private List<PageviewsBean> pageviews;
            private List<LikepointBean> likepoint;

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

            public List<?> getComment() {
                return comment;
            }

            public List<LikepointBean> getLikepoint() {
                return likepoint;
            }

            public List<PageviewsBean> getPageviews() {
                return pageviews;
            }

            public List<?> getReward() {
                return reward;
            }

            public List<?> getShare() {
                return share;
            }

            /**
             * Declared after its getter; field order has no effect on access, so share behaves
             * like the other wildcard lists.
             */
            private List<?> share;


            /**
             * Author details for one article; it holds its own teacher and city fields, separate
             * from the fields of the same names directly on DataBean.
             */
            public class AuthorInfoBean {

                private String teacher;
                private String avatar;
                private String city;
                private String name;
                private String sex;
                private String address_detail;
                private String pclass;
                private String nick_title;
                private String school;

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
             * Each view entry pairs an account_id with an int time.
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
             * Same two fields as PageviewsBean: an account_id and an int time for each like.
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
        }
    }
}
