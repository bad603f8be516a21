/*
 * Requests one page of goods with a fixed category filter and declares the response. The response
 * holds a total count, a message, a result code and a list of slimmer goods items. getMap merges
 * the base entries with categorys, page and count. For example, new GoodsListBean(1, 20) yields
 * categorys "[1,2,3]", page 1 and count 20 on top of the base parameters.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class GoodsListBean extends BaseBean {

    private Map<String, Object> map;
    /**
     * This is one String, not a list, so it goes into the map as text. Nothing here changes it, so
     * every instance sends the same value.
     */
    private String categorys = "[1,2,3]";
    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        map.putAll(getBaseMap());
        map.put("categorys",categorys);
        map.put("page",page);
        map.put("count",count);
        return map;
    }

    private   int page;
    private  int count;

    /**
     * Page comes first, then the page size.
     */
    public GoodsListBean(int page, int count) {
        this.page = page;
        this.count = count;
    }

    public class GoodsListResponse {

        /**
         * This is the count reported by the response, separate from the page size sent.
         */
        private int count;
        private String msg;
        private int result;
        private List<IgrGoodsBean> igr_goods;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public List<IgrGoodsBean> getIgr_goods() {
            return igr_goods;
        }

        /**
         * Carries a subset of the record in GoodsDetailBean, without ctime, detail, status,
         * goods_type or the image list. A screen that needs those fields must make the detail call
         * with getIgr_goods_no.
         */
        public class IgrGoodsBean {

            private int category;
            private String igr_goods_no;
            private int jf_price;
            private String main_img;
            private String name;
            private int ori_price;
            private int pay_type;
            private int quantity;
            private int sale_count;
            private int yb_price;

            public int getCategory() {
                return category;
            }

            public String getIgr_goods_no() {
                return igr_goods_no;
            }

            public int getJf_price() {
                return jf_price;
            }

            public String getMain_img() {
                return main_img;
            }

            public String getName() {
                return name;
            }

            public int getOri_price() {
                return ori_price;
            }

            public int getPay_type() {
                return pay_type;
            }

            public int getQuantity() {
                return quantity;
            }

            public int getSale_count() {
                return sale_count;
            }

            public int getYb_price() {
                return yb_price;
            }
        }
    }
}
