/*
 * Holds the arguments of a paged list request, turns them into a parameter map, and declares the
 * nested types that describe the reply. The constructor fixes account_id, page, count and status,
 * and getMap merges the entries from getBaseMap with those four values on each call.
 * ManuscriptsListResponse carries a result code, a message, a total count and a list of DataBean
 * entries. Each entry nests an author record, two star records and lists of comments, likes, views
 * and rewards. The response types expose getters only, so this code reads their values but never
 * sets them.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;
import brinevik.com.chinaculture.part.home.api.OrderinfoBean;

/**
 * The request fields have no setters, so asking for another page or status means building a new
 * instance.
 */
public class ManuscriptsListBean extends BaseBean {
    private String account_id;
    private int page;
    private int count;
    /**
     * Sent under the key status as an int. Its allowed values are not checked here, and it
     * defaults to whatever the caller passes.
     */
    private int status ;
    /**
     * Replaced by every getMap call. Between calls it keeps the last map returned, and the caller
     * holds that same object, so edits made by the caller show up here too.
     */
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        // A fresh HashMap on every call, so a map handed out earlier is not changed by a later
        // call.
        map = new HashMap<>();
        // Base entries go in first, so a base key that equals one of the four keys below is
        // overwritten by this bean's value. Example: new ManuscriptsListBean("a1", 2, 10,
        // 1).getMap() holds the base entries plus account_id=a1, page=2, count=10 and status=1.
        map.putAll(getBaseMap());
        // A null account_id is stored as a null value under this key, since HashMap accepts null
        // values.
        map.put("account_id",account_id);
        // The int fields are autoboxed to Integer to fit the Object value type of the map.
        map.put("page",page);
        map.put("count",count);
        map.put("status",status);
        return map;
    }

    /**
     * Arguments come in the order account_id, page, count, status. All four are stored as given,
     * with no range or null checks.
     */
    public ManuscriptsListBean(String account_id, int page, int count,int status) {
        this.account_id = account_id;
        this.page = page;
        this.count = count;
        this.status = status;
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing ManuscriptsListBean
     * instance.
     */
    public class ManuscriptsListResponse {
        private int result;
        private String msg;
        /**
         * A field of the reply, separate from the count sent in the request.
         */
        private int count;
        /**
         * Stays null until something fills it, so callers should check it before iterating.
         */
        private List<DataBean> data;

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        public int getCount() {
            return count;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One list entry. Its nested types are declared inside it as non-static classes, so each
         * of them needs an enclosing DataBean instance.
         */
        public class DataBean {
            private int key_status;
            private String icon;
            private AuthorInfoBean author_info;
            private String article_column;
            private int type;
            private int work_status;
            private TeacherStarInfoBean teacher_star_info;
            private String account_id;
            private String workorder_id;
            private String article_id;
            private String content;
            private String title;
            private String teacher_id;
            private String teacher;
            private ReaderStarInfoBean reader_star_info;
            /**
             * An int, like every other time field in these nested types.
             */
            private int time;
            private String teacher_comment;
            /**
             * getImg_url returns this list itself, not a copy, so changes made through it alter
             * the entry.
             */
            private List<String> img_url;
            /**
             * Reward elements reuse the type declared in OrderinfoBean instead of a type from this
             * file, so changing that class changes this shape as well.
             */
            private List<OrderinfoBean.OrderinfoResponse.DataBean> reward;
            private List<CommentBean> comment;
            private List<LikepointBean> likepoint;
            private List<PageviewsBean> pageviews;

            public List<OrderinfoBean.OrderinfoResponse.DataBean> getReward() {
                return reward;
            }

            public String getIcon() {
                return icon;
            }

            public List<PageviewsBean> getPageviews() {
                return pageviews;
            }

            public List<LikepointBean> getLikepoint() {
                return likepoint;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            public String getAccount_id() {
                return account_id;
            }

            public String getArticle_column() {
                return article_column;
            }

            public String getArticle_id() {
                return article_id;
            }

            public AuthorInfoBean getAuthor_info() {
                return author_info;
            }

            public String getContent() {
                return content;
            }

            public int getKey_status() {
                return key_status;
            }

            public ReaderStarInfoBean getReader_star_info() {
                return reader_star_info;
            }

            public String getTeacher() {
                return teacher;
            }

            public String getTeacher_comment() {
                return teacher_comment;
            }

            public String getTeacher_id() {
                return teacher_id;
            }

            public TeacherStarInfoBean getTeacher_star_info() {
                return teacher_star_info;
            }

            public int getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public int getWork_status() {
                return work_status;
            }

            public String getWorkorder_id() {
                return workorder_id;
            }

            public List<String> getImg_url() {
                return img_url;
            }

            /**
             * Has the same fields as TeacherStarInfoBean but is a distinct type, so a value of one
             * cannot be assigned to the other.
             */
            public class ReaderStarInfoBean {
                private String star_id;
                private String name;
                private String icon;
                private int type;
                private int status;
                private int ctime;
                private int index;
                private String label;
                /**
                 * The qualified name resolves to the PriceBean nested just below.
                 */
                private ReaderStarInfoBean.PriceBean price;

                public String getStar_id() {
                    return star_id;
                }

                public String getName() {
                    return name;
                }

                public String getIcon() {
                    return icon;
                }

                public int getType() {
                    return type;
                }

                public int getStatus() {
                    return status;
                }

                public int getCtime() {
                    return ctime;
                }

                public int getIndex() {
                    return index;
                }

                public String getLabel() {
                    return label;
                }

                public PriceBean getPrice() {
                    return price;
                }

                /**
                 * Holds three int amounts, yb, kgf and jf, each read through its own getter. Any
                 * one of them is 0 when not filled.
                 */
                public class PriceBean{
                    private int yb;
                    private int kgf;
                    private int jf;

                    public int getJf() {
                        return jf;
                    }

                    public int getKgf() {
                        return kgf;
                    }

                    public int getYb() {
                        return yb;
                    }
                }
            }

            /**
             * sex is an int here, whereas the author types in the other list beans of this package
             * hold it as a String.
             */
            public class AuthorInfoBean {
                private String nick_title;
                private int sex;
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

                public int getSex() {
                    return sex;
                }

                public String getTeacher() {
                    return teacher;
                }
            }

            /**
             * Mirrors ReaderStarInfoBean field for field. Its price uses PriceBeanX, a separate
             * class with the same three int fields as PriceBean.
             */
            public class TeacherStarInfoBean {
                private String star_id;
                private String name;
                private String icon;
                private int type;
                private int status;
                private int ctime;
                private int index;
                private String label;
                private TeacherStarInfoBean.PriceBeanX price;

                public String getStar_id() {
                    return star_id;
                }

                public String getName() {
                    return name;
                }

                public String getIcon() {
                    return icon;
                }

                public int getType() {
                    return type;
                }

                public int getStatus() {
                    return status;
                }

                public int getCtime() {
                    return ctime;
                }

                public int getIndex() {
                    return index;
                }

                public String getLabel() {
                    return label;
                }

                public PriceBeanX getPrice() {
                    return price;
                }

                public class PriceBeanX{
                    private int yb;
                    private int kgf;
                    private int jf;

                    public int getJf() {
                        return jf;
                    }

                    public int getKgf() {
                        return kgf;
                    }

                    public int getYb() {
                        return yb;
                    }
                }
            }

            /**
             * LikepointBean and PageviewsBean both hold only a time and an account_id, yet they
             * stay separate types.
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
             * state is an int while type is a String. Both are returned exactly as stored.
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
