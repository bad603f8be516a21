/*
 * Request and reply types for listing stars of a given type. The request holds only that type.
 * StarsResponse carries a result code, a message, a count and the DataBean items; StarsAdapter
 * shows these items, and SubmissionBean stores them as its reader and teacher star info. Each item
 * nests a PriceBean holding three integer prices.
 */
package brinevik.com.chinaculture.part.edit.api;

import java.io.Serializable;
import java.util.List;

import brinevik.com.chinaculture.app.base.BaseBean;

public class StarsBean extends BaseBean {
    private int type;

    public StarsBean(int type) {
        this.type = type;
    }


    public class StarsResponse {

        private int result;
        private int count;
        private List<DataBean> data;

        public String getMsg() {
            return msg;
        }

        private String msg;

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
         * Marked Serializable, as is SubmissionBean, which holds items of this type.
         */
        public class DataBean implements Serializable {

            private String star_id;
            private int index;
            private String name;
            private String icon;
            private String label;
            private int ctime;
            private int status;
            private int type;

            private PriceBean price;

            public int getCtime() {
                return ctime;
            }

            public String getIcon() {
                return icon;
            }

            public int getIndex() {
                return index;
            }

            public String getLabel() {
                return label;
            }

            public String getName() {
                return name;
            }

            public PriceBean getPrice() {
                return price;
            }

            public String getStar_id() {
                return star_id;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            /**
             * The prices are whole integers; StarsAdapter divides kgf by 100 and prints it with
             * two decimals, so 250 shows as 2.50.
             */
            public class PriceBean implements Serializable {
                private int yb;
                private int jf;
                private int kgf;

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
    }
}
