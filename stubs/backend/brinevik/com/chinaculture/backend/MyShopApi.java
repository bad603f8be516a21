/* Part of the backend stand-in (see Backend): the web API's endpoints of one part of the app. */
package brinevik.com.chinaculture.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static brinevik.com.chinaculture.backend.Backend.num;
import static brinevik.com.chinaculture.backend.Backend.now;

/**
 * The backend stand-in's endpoints of the points shop (see Backend): goods, exchange orders,
 * points and ingots balances with their history, Youzan coupons, cards, feedback and the photo
 * check. Tables: goods, igr_orders, balances {account_id, igr_balance, diamond_balance},
 * igr_records, diamond_records, coupons, user_coupons, coupon_infos, feedback.
 */
class MyShopApi {
    static void register(final Backend b) {
        b.route("goodslist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String categorys = r.get("categorys") == null ? "" : r.get("categorys");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> g : b.table("goods")) {
                    if (categorys.isEmpty() || categorys.matches(".*\\b" + Backend.str(g.get("category")) + "\\b.*")) {
                        rows.add(g);
                    }
                }
                List<Map<String, Object>> page = Backend.page(rows, r.getInt("page", 1), r.getInt("count", 10));
                return Backend.map("result", page.isEmpty() ? 0 : 1, "msg", page.isEmpty() ? "暂无数据" : "成功",
                        "count", page.size(), "igr_goods", page);
            }
        });
        b.route("goodsdetail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, Object> g = b.find("goods", "igr_goods_no", r.get("igr_goods_no"));
                if (g == null) return Backend.map("result", 0, "msg", "商品不存在");
                return Backend.map("result", 1, "msg", "成功", "igr_good", g);
            }
        });
        b.route("createintegralorder", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String account = r.get("account_id");
                if (b.find("users", "account_id", account) == null) return Backend.map("result", 0, "msg", "用户不存在");
                Map<String, Object> g = b.find("goods", "igr_goods_no", r.get("igr_goods_no"));
                if (g == null) return Backend.map("result", 0, "msg", "商品不存在");
                int count = Math.max(1, r.getInt("count", 1));
                synchronized (b) {
                    long stock = num(g.get("quantity"));
                    if (stock < count) return Backend.map("result", 0, "msg", "库存不足");
                    g.put("quantity", stock - count);
                    g.put("sale_count", num(g.get("sale_count")) + count);
                }
                String orderNo = "IO" + b.newId();
                b.table("igr_orders").add(Backend.map("igr_order_no", orderNo, "account_id", account,
                        "igr_goods_no", g.get("igr_goods_no"), "name", g.get("name"), "main_img", g.get("main_img"),
                        "pay_type", num(g.get("pay_type")), "jf_price", num(g.get("jf_price")) * count,
                        "yb_price", num(g.get("yb_price")) * count, "count", String.valueOf(count),
                        "re_name", str(r, "re_name"), "re_phone", str(r, "re_phone"), "re_address", str(r, "re_address"),
                        "ctime", now(), "express_no", "", "pay_status", 0, "status", 0, "jf_order_id", "", "yb_order_id", ""));
                return Backend.map("result", 1, "msg", "兑换成功", "igr_order_no", orderNo);
            }
        });
        b.route("integralorder", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> rows = newestFirst(b.findAll("igr_orders", "account_id", r.get("account_id")));
                List<Map<String, Object>> page = Backend.page(rows, r.getInt("page", 1), r.getInt("count", 10));
                return Backend.map("result", page.isEmpty() ? 0 : 1, "msg", page.isEmpty() ? "暂无数据" : "成功",
                        "count", page.size(), "orders", page);
            }
        });
        b.route("integralorderdetail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, Object> o = b.find("igr_orders", "igr_order_no", r.get("igr_order_no"));
                if (o == null) return Backend.map("result", 0, "msg", "订单不存在");
                return Backend.map("result", 1, "msg", "成功", "igr_order", o);
            }
        });
        b.route("integralbalance", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                return Backend.map("result", 1, "msg", "成功", "igr_balance", num(balance(b, r.get("account_id")).get("igr_balance")));
            }
        });
        b.route("diamondbalance", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                return Backend.map("result", 1, "msg", "成功", "diamond_balance", num(balance(b, r.get("account_id")).get("diamond_balance")));
            }
        });
        b.route("integralpay", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String account = r.get("account_id");
                Map<String, Object> o = b.find("igr_orders", "igr_order_no", r.get("igr_order_id"));
                if (o == null || !Backend.str(o.get("account_id")).equals(account)) return Backend.map("result", 0, "msg", "订单不存在");
                synchronized (b) {
                    if (num(o.get("pay_status")) != 0) return Backend.map("result", 0, "msg", "订单已支付");
                    long type = num(o.get("pay_type"));
                    long jf = type == 1 || type == 3 ? num(o.get("jf_price")) : 0;
                    long yb = type == 2 || type == 3 ? num(o.get("yb_price")) : 0;
                    Map<String, Object> bal = balance(b, account);
                    if (num(bal.get("igr_balance")) < jf) return Backend.map("result", 0, "msg", "积分不足");
                    if (num(bal.get("diamond_balance")) < yb) return Backend.map("result", 0, "msg", "元宝不足");
                    String body = "兑换：" + o.get("name");
                    if (jf > 0) {
                        bal.put("igr_balance", num(bal.get("igr_balance")) - jf);
                        o.put("jf_order_id", "JF" + b.newId());
                        b.table("igr_records").add(Backend.map("account_id", account, "body", body, "count", String.valueOf(jf),
                                "ctime", now(), "detail", "", "igr_order_no", o.get("igr_order_no"), "status", 1,
                                "trade_no", o.get("jf_order_id"), "type", 2));
                    }
                    if (yb > 0) {
                        bal.put("diamond_balance", num(bal.get("diamond_balance")) - yb);
                        o.put("yb_order_id", "YB" + b.newId());
                        b.table("diamond_records").add(Backend.map("account_id", account, "body", body, "count", yb,
                                "ctime", now(), "detail", "", "diamond_order_no", o.get("igr_order_no"), "status", 1,
                                "trade_no", o.get("yb_order_id"), "type", 2, "remarks", new ArrayList<Object>()));
                    }
                    o.put("pay_status", 1);
                }
                return Backend.map("result", 1, "msg", "支付成功");
            }
        });
        b.route("integralhistory", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> page = Backend.page(newestFirst(b.findAll("igr_records", "account_id", r.get("account_id"))),
                        r.getInt("page", 1), r.getInt("count", 10));
                return Backend.map("result", page.isEmpty() ? 0 : 1, "msg", page.isEmpty() ? "暂无数据" : "成功",
                        "count", page.size(), "igr_records", page);
            }
        });
        b.route("diamondhistory", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> page = Backend.page(newestFirst(b.findAll("diamond_records", "account_id", r.get("account_id"))),
                        r.getInt("page", 1), r.getInt("count", 10));
                return Backend.map("result", page.isEmpty() ? 0 : 1, "msg", page.isEmpty() ? "暂无数据" : "成功",
                        "count", page.size(), "diamond_records", page);
            }
        });
        b.route("couponlist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, String> p = r.params;
                if (b.find("users", "account_id", p.get("account_id")) == null) return Backend.map("result", 0, "msg", "用户不存在");
                return Backend.map("result", 1, "msg", "成功", "data", b.findAll("coupons", "account_id", p.get("account_id")));
            }
        });
        b.route("coupondetail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, Object> c = b.find("coupons", "id", r.params.get("id"));
                if (c == null) return Backend.map("result", 0, "msg", "优惠券不存在");
                return Backend.map("result", 1, "msg", "成功", "data", c);
            }
        });
        b.route("mycoupons", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, String> p = r.params;
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> c : newestFirst(b.findAll("user_coupons", "account_id", p.get("account_id")))) {
                    Map<String, Object> row = new java.util.LinkedHashMap<>(c);
                    row.put("coupon_id_info", b.find("coupon_infos", "coupon_id", c.get("coupon_id")));
                    rows.add(row);
                }
                List<Map<String, Object>> page = Backend.page(rows, intOf(p.get("page"), 1), intOf(p.get("count"), 10));
                return Backend.map("result", 1, "msg", "成功", "count", page.size(), "coupons", page);
            }
        });
        b.route("checkmultiplephoto", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String name : r.params.get("filenames").split("[,;\\s\\[\\]\"]+")) {
                    if (name.isEmpty()) continue;
                    String file = name.substring(name.lastIndexOf('/') + 1);
                    list.add(Backend.map("file", file, "res", b.files.containsKey("user-dir/" + file) ? 1 : 0));
                }
                return Backend.map("result", 1, "res_list", list);
            }
        });
        b.route("feedback", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, String> p = r.params;
                Object content = r.json instanceof Map ? ((Map<?, ?>) r.json).get("content") : null;
                Object advice = content instanceof Map ? ((Map<?, ?>) content).get("advice") : null;
                if (advice == null || Backend.str(advice).trim().isEmpty()) return Backend.map("result", 0, "msg", "请填写反馈内容");
                Map<?, ?> c = (Map<?, ?>) content;
                b.table("feedback").add(Backend.map("id", b.newId(), "account_id", p.get("account_id"), "advice", Backend.str(advice),
                        "imgs", c.get("imgs") == null ? new ArrayList<Object>() : c.get("imgs"),
                        "phone", Backend.str(c.get("phone")), "ctime", now()));
                return Backend.map("result", 1, "msg", "提交成功");
            }
        });
    }

    /** The balances row of an account, created at 0 when it has none yet. */
    static Map<String, Object> balance(Backend b, String account) {
        synchronized (b) {
            Map<String, Object> row = b.find("balances", "account_id", account);
            if (row == null) {
                row = Backend.map("account_id", account, "igr_balance", 0, "diamond_balance", 0);
                b.table("balances").add(row);
            }
            return row;
        }
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static int intOf(String v, int fallback) {
        return v == null || v.isEmpty() ? fallback : (int) Double.parseDouble(v);
    }

    static String str(Backend.Request r, String name) {
        return r.get(name) == null ? "" : r.get(name);
    }
}
