/*
 * Asks for the detail of one goods item by its goods number and declares the response. The
 * response holds a message, a result code and a goods record with prices, stock, sales, status,
 * type, a main image and a list of extra image strings. getMap builds a new map on each call.
 */
package brinevik.com.chinaculture.part.my.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.base.BaseBean;

public class GoodsDetailBean extends BaseBean {

    @Override
    public Map<String, Object> getMap() {
        map = new HashMap<>();
        // Unlike the sibling beans, the goods number is put before the base entries. If the base
        // map ever holds an igr_goods_no key, putAll overwrites this value rather than the other
        // way round.
        map.put("igr_goods_no",igr_goods_no);
        map.putAll(getBaseMap());
        return map;
    }

    private Map<String, Object> map;

    public GoodsDetailBean(String igr_goods_no) {
        this.igr_goods_no = igr_goods_no;
    }

    private String igr_goods_no;

    public class GoodsDetailResponse {

        private IgrGoodBean igr_good;
        private String msg;
        private int result;

        public IgrGoodBean getIgr_good() {
            return igr_good;
        }

        public String getMsg() {
            return msg;
        }

        public int getResult() {
            return result;
        }

        public class IgrGoodBean {

            private int category;
            private int ctime;
            private String detail;
            private String igr_goods_no;
            /**
             * jf_price, ori_price and yb_price are plain ints, and this class applies no unit or
             * scaling to them.
             */
            private int jf_price;
            private String main_img;
            private String name;
            private int ori_price;
            private int pay_type;
            private int quantity;
            private int sale_count;
            private int status;
            private int yb_price;
            /**
             * goods_type is missing from the list item in GoodsListBean, so among these beans only
             * this detail call exposes it.
             */
            private int goods_type;
            /**
             * getImgs returns this list as it is, whether it is null, empty or filled.
             */
            private List<String> imgs;

            public int getGoods_type() {
                return goods_type;
            }

            public int getCategory() {
                return category;
            }

            public int getCtime() {
                return ctime;
            }

            public String getDetail() {
                return detail;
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

            public int getStatus() {
                return status;
            }

            public int getYb_price() {
                return yb_price;
            }


            public List<String> getImgs() {
                return imgs;
            }
        }
    }
}
