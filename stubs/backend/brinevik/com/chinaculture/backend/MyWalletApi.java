/* Part of the backend stand-in (see Backend): the web API's endpoints of one part of the app. */
package brinevik.com.chinaculture.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static brinevik.com.chinaculture.backend.Backend.num;

/**
 * The backend stand-in's endpoints of the wallet and profile part (see Backend): balance
 * (table `wallets`, fen), transactions (table `wallet_trades`), withdrawals, the profile and the
 * inviter's code (both kept on the account's row in `users`).
 */
class MyWalletApi {
    static void register(final Backend b) {
        b.route("mybalance", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                if (b.find("users", "account_id", r.get("account_id")) == null) return fail("用户不存在");
                return ok("ytc_balance", balance(b, r.get("account_id")));
            }
        });
        b.route("tradelist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> rows = b.findAll("wallet_trades", "account_id", r.get("account_id"));
                Collections.sort(rows, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> x, Map<String, Object> y) {
                        return Long.compare(num(y.get("ctime")), num(x.get("ctime")));
                    }
                });
                List<Map<String, Object>> page = Backend.page(rows, r.getInt("page", 1), r.getInt("count", 10));
                Map<String, Object> out = ok("count", page.size(), "ytc_records", page);
                if (page.isEmpty()) {
                    out.put("result", 0);
                    out.put("msg", "暂无数据");
                }
                return out;
            }
        });
        b.route("tradedetail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                for (Map<String, Object> row : b.findAll("wallet_trades", "account_id", r.get("account_id"))) {
                    if (Backend.str(row.get("ytc_order_no")).equals(r.get("ytc_order_no"))) {
                        return ok("ytc_record", row);
                    }
                }
                return fail("交易记录不存在");
            }
        });
        b.route("withdrawcash", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                String account = r.get("account_id");
                if (b.find("users", "account_id", account) == null) return fail("用户不存在");
                int fee = r.getInt("total_fee", 0);
                synchronized (b) {
                    int balance = balance(b, account);
                    if (fee <= 0) return fail("提现金额有误");
                    if (fee > balance) return fail("钱包余额不足");
                    wallet(b, account).put("ytc_balance", balance - fee);
                    int id = b.newId();
                    b.table("wallet_trades").add(Backend.map("account_id", account,
                            "ytc_order_no", "YTC" + id, "trade_no", "W" + id,
                            "body", "提现到支付宝", "ctime", System.currentTimeMillis() / 1000,
                            "type", 3, "total_fee", fee, "status", 0, "method", "alipay",
                            "destination", r.get("alipay_account"), "alipay_account", r.get("alipay_account"),
                            "alipay_name", r.get("alipay_name"), "phone", r.get("phone"),
                            "detail", "支付宝账号：" + r.get("alipay_account") + "（" + r.get("alipay_name") + "）",
                            "remarks", new ArrayList<Object>()));
                }
                return ok();
            }
        });
        b.route("updateuserinfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return fail("用户不存在");
                Object info = r.json instanceof Map ? ((Map<?, ?>) r.json).get("user_info") : null;
                if (!(info instanceof Map)) return fail("参数错误");
                for (String key : new String[]{"nickname", "sex", "province", "city", "headimgurl"}) {
                    Object value = ((Map<?, ?>) info).get(key);
                    if (value != null) user.put(key, Backend.str(value));
                }
                return ok();
            }
        });
        b.route("getrecommendcode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return fail("用户不存在");
                return ok("recommend_code", Backend.str(user.get("recommend_code")));
            }
        });
        b.route("bindrecommendcode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return fail("用户不存在");
                String code = Backend.str(r.get("recommend_code"));
                synchronized (b) {
                    if (!Backend.str(user.get("recommend_code")).isEmpty()) return fail("您已经绑定过邀请码了");
                    Map<String, Object> inviter = b.find("users", "my_recommend_code", code);
                    if (code.isEmpty() || inviter == null) return fail("邀请码不存在");
                    if (inviter == user) return fail("不能绑定自己的邀请码");
                    user.put("recommend_code", code);
                }
                return ok("my_recommend_code", Backend.str(user.get("my_recommend_code")));
            }
        });
    }

    /** The account's wallet row, made with a zero balance on first use. */
    static Map<String, Object> wallet(Backend b, String account) {
        synchronized (b) {
            Map<String, Object> w = b.find("wallets", "account_id", account);
            if (w == null) {
                w = Backend.map("account_id", account, "ytc_balance", 0);
                b.table("wallets").add(w);
            }
            return w;
        }
    }

    static int balance(Backend b, String account) {
        return (int) num(wallet(b, account).get("ytc_balance"));
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> out = Backend.map("result", 1, "msg", "");
        out.putAll(Backend.map(kv));
        return out;
    }

    static Map<String, Object> fail(String msg) {
        return Backend.map("result", -1, "msg", msg);
    }
}
