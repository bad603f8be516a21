/* Part of the backend stand-in (see Backend): the web API's endpoints of one part of the app. */
package brinevik.com.chinaculture.backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static brinevik.com.chinaculture.backend.Backend.num;
import static brinevik.com.chinaculture.backend.Backend.now;
import static brinevik.com.chinaculture.backend.Backend.map;
import static brinevik.com.chinaculture.backend.Backend.str;

/**
 * The backend stand-in's endpoints of the my tab (issue 7): manuscripts, rewards, role and
 * certificate applications, comments under my articles, my comments, favourites and history.
 * Tables: `manuscripts` (edit's submissions; status 0 under review, 11 published), `rewards`,
 * `role_applies` (role "reader"/"teacher", status 0..3), `cert_applies`, and home's `comments`,
 * `likes`, `favorites`, `history` (written by the article screen's endpoints) and `rewards` (paid ones
 * have status 1). Rows are keyed by account_id.
 */
class MyApi {
    static void register(final Backend b) {
        b.route("manuscriptslist", r -> {
            String status = r.get("status") == null ? "0" : r.get("status");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : newestFirst(b.findAll("manuscripts", "account_id", r.get("account_id")))) {
                String s = str(m.get("status"));
                if ((s.isEmpty() ? "0" : s).equals(status)) rows.add(summary(b, m));
            }
            return list("data", rows, r);
        });
        b.route("rewardlist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : paid(b)) {
                if (!str(p.get("account_id")).equals(r.get("account_id"))) continue;
                Map<String, Object> a = article(b, str(p.get("article_id")));
                Map<String, Object> author = authorInfo(a);
                rows.add(map("article_id", p.get("article_id"), "title", a == null ? "" : title(a),
                        "total_fee", str(p.get("total_fee")), "pay_time", time(p),
                        "author_info", map("name", author.get("name"), "avatar", author.get("avatar"))));
            }
            return list("data", rows, r);
        });
        b.route("rewardtomelist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : paid(b)) {
                Map<String, Object> a = article(b, str(p.get("article_id")));
                if (a == null || !str(a.get("account_id")).equals(r.get("account_id"))) continue;
                Map<String, Object> payer = b.find("users", "account_id", p.get("account_id"));
                rows.add(map("account_id", str(p.get("account_id")), "nickname", payer == null ? "" : payer.get("nickname"),
                        "avatar", payer == null ? "" : b.link(str(payer.get("headimgurl"))), "article_id", p.get("article_id"),
                        "article_title", title(a), "total_fee", str(p.get("total_fee")), "order_no", str(p.get("trade_no")),
                        "pay_time", time(p), "status", 1));
            }
            return list("data", rows, r);
        });
        b.route("certificatelist", r -> {
            List<String> wanted = new ArrayList<>();
            for (Object s : asList(field(r, "status"))) wanted.add(str(s));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : newestFirst(b.findAll("manuscripts", "account_id", r.get("account_id")))) {
                if (!str(m.get("status")).equals("11")) continue;
                int status = certStatus(b, r.get("account_id"), m);
                if (!wanted.isEmpty() && !wanted.contains(String.valueOf(status))) continue;
                String id = str(m.get("article_id"));
                Map<String, Object> author = authorInfo(m);
                rows.add(map("article_id", id, "account_id", str(m.get("account_id")), "title", title(m), "icon", icon(b, m),
                        "author_name", author.get("name"), "school", author.get("school"), "pclass", author.get("pclass"),
                        "up_time", time(m), "ctime", time(m), "view_count", b.findAll("history", "article_id", id).size(),
                        "like_count", b.findAll("likes", "article_id", id).size(),
                        "comment_count", b.findAll("comments", "article_id", id).size(),
                        "reward_count", rewardsOf(b, id).size(), "status", status,
                        "cert_star_level", (int) num(m.get("cert_star_level"))));
            }
            return list("data", rows, r);
        });
        b.route("certificateapply", r -> {
            String account = r.get("account_id");
            List<Object> ids = asList(field(r, "article_ids"));
            Object levelsField = field(r, "cert_levels");
            Map<?, ?> levels = levelsField instanceof Map ? (Map<?, ?>) levelsField : Collections.emptyMap();
            if (ids.isEmpty()) return map("result", 0, "msg", "请选择文章");
            if (str(r.get("name")).isEmpty() || str(r.get("phone")).isEmpty() || str(r.get("address")).isEmpty()) {
                return map("result", 0, "msg", "收件信息不完整");
            }
            List<String> titles = new ArrayList<>();
            for (Object id : ids) {
                Map<String, Object> m = b.find("manuscripts", "article_id", id);
                if (m == null || !str(m.get("account_id")).equals(account) || certStatus(b, account, m) != 1) {
                    return map("result", 0, "msg", "所选文章不可申请证书");
                }
                double level = num(levels.get(str(id)));
                if (level < 1 || level > num(m.get("cert_star_level"))) return map("result", 0, "msg", "证书等级不正确");
                titles.add(title(m));
            }
            Map<String, Object> user = b.find("users", "account_id", account);
            Map<String, Object> row = map("apply_id", "A" + b.newId(), "account_id", account,
                    "account_phone", user == null ? "" : user.get("phone"), "article_ids", ids, "cert_levels", levels,
                    "mail_info", map("name", r.get("name"), "phone", r.get("phone"), "address", r.get("address")),
                    "total_fee", 1000 + ids.size() * 500, "status", 1, "ctime", now(), "express_no", "",
                    "description", "", "first_title", titles.get(0), "article_count", ids.size(), "trade_no", "");
            b.table("cert_applies").add(row);
            return map("result", 1, "msg", "申请成功");
        });
        b.route("certapplyalready", r ->
                list("data", newestFirst(b.findAll("cert_applies", "account_id", r.get("account_id"))), r));
        b.route("applystate", r -> map("result", 1, "msg", "获取成功",
                "reader_status", roleStatus(b, r.get("account_id"), "reader"),
                "teacher_status", roleStatus(b, r.get("account_id"), "teacher")));
        b.route("getteacherinfo", r -> roleInfo(b, r.get("account_id"), "teacher", "teacher_info"));
        b.route("getreaderinfo", r -> roleInfo(b, r.get("account_id"), "reader", "reader_info"));
        b.route("teacherapply", r -> apply(b, r, "teacher", "name", "avatar", "phone", "school", "subject", "major",
                "birth", "email", "imgurl", "invention"));
        b.route("readerapply", r -> apply(b, r, "reader", "name", "avatar", "phone", "school", "clazz", "birth",
                "email", "invention"));
        b.route("allcommentlist", r -> {
            String id = r.get("article_id");
            Map<String, Object> a = article(b, id);
            List<Map<String, Object>> page = Backend.page(comments(b, id), r.getInt("page", 1), r.getInt("count", 10));
            return map("result", page.isEmpty() ? 0 : 1, "msg", page.isEmpty() ? "暂无数据" : "获取成功",
                    "data", map("article_id", id, "title", a == null ? "" : title(a), "comment", page));
        });
        b.route("commentvisiable", r -> setCommentState(b, r, 0));
        b.route("commentinvisiable", r -> setCommentState(b, r, -1));
        b.route("mycommentlist", r -> {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> c : newestFirst(b.findAll("comments", "account_id", r.get("account_id")))) {
                ids.add(str(c.get("article_id")));
            }
            return list("data", summaries(b, ids), r);
        });
        b.route("mycollectionlist", r -> {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> f : newestFirst(b.findAll("favorites", "account_id", r.get("account_id")))) {
                ids.add(str(f.get("article_id")));
            }
            return list("data", summaries(b, ids), r);
        });
        b.route("mypreviewhistory", r -> {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> h : newestFirst(b.findAll("history", "account_id", r.get("account_id")))) {
                ids.add(str(h.get("article_id")));
            }
            return list("data", summaries(b, ids), r);
        });
    }

    /** One page of rows under the key: result 1 with rows, 0 when the page is empty. */
    static Map<String, Object> list(String key, List<Map<String, Object>> rows, Backend.Request r) {
        List<Map<String, Object>> page = Backend.page(rows, r.getInt("page", 1), r.getInt("count", 10));
        return map("result", page.isEmpty() ? 0 : 1, "msg", page.isEmpty() ? "暂无数据" : "获取成功",
                "count", rows.size(), key, page);
    }

    /** A JSON body's field as sent (list or object), or null. */
    static Object field(Backend.Request r, String name) {
        return r.json instanceof Map ? ((Map<?, ?>) r.json).get(name) : null;
    }

    static List<Object> asList(Object v) {
        return v instanceof Collection ? new ArrayList<Object>((Collection<?>) v) : new ArrayList<>();
    }

    /** Rows ordered by their time field, newest first (later rows first on equal times). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort((x, y) -> Long.compare(time(y), time(x)));
        return out;
    }

    static long time(Map<String, Object> row) {
        for (String k : new String[]{"pay_time", "time", "up_time", "ctime"}) {
            if (!str(row.get(k)).isEmpty()) return (long) num(row.get(k));
        }
        return 0;
    }

    /** An article by id: home's articles first, then the manuscripts table. */
    static Map<String, Object> article(Backend b, String id) {
        Map<String, Object> a = b.find("articles", "article_id", id);
        return a != null ? a : b.find("manuscripts", "article_id", id);
    }

    static String title(Map<String, Object> a) {
        return str(a.get("title")).isEmpty() ? str(a.get("article_title")) : str(a.get("title"));
    }

    /** An article's pictures, by their addresses. */
    static List<Object> images(Backend b, Map<String, Object> a) {
        List<Object> out = new ArrayList<>();
        for (Object img : asList(a.get("img_url") != null ? a.get("img_url") : a.get("imgs"))) out.add(b.link(str(img)));
        return out;
    }

    static String icon(Backend b, Map<String, Object> a) {
        if (!str(a.get("icon")).isEmpty()) return b.link(str(a.get("icon")));
        List<Object> imgs = images(b, a);
        return imgs.isEmpty() ? "" : str(imgs.get(0));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> authorInfo(Map<String, Object> a) {
        if (a != null && a.get("author_info") instanceof Map) return (Map<String, Object>) a.get("author_info");
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"name", "school", "pclass", "avatar", "city", "teacher"}) {
            m.put(k, a == null ? "" : str(a.get(k)));
        }
        return m;
    }

    static List<Map<String, Object>> paid(Backend b) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(b.table("rewards"))) {
            if (str(p.get("status")).isEmpty() || str(p.get("status")).equals("1")) out.add(p);
        }
        return out;
    }

    static List<Map<String, Object>> rewardsOf(Backend b, String articleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : paid(b)) {
            if (str(p.get("article_id")).equals(articleId)) {
                out.add(map("account_id", str(p.get("account_id")), "amount", str(p.get("total_fee")),
                        "out_trade_no", str(p.get("trade_no")), "time", time(p)));
            }
        }
        return out;
    }

    static List<Map<String, Object>> marks(Backend b, String table, String articleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : b.findAll(table, "article_id", articleId)) {
            out.add(map("account_id", str(row.get("account_id")), "time", time(row)));
        }
        return out;
    }

    /** The comments under an article, newest first, in the shape the comment beans read. */
    static List<Map<String, Object>> comments(Backend b, String articleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(b.findAll("comments", "article_id", articleId))) {
            out.add(map("comment_id", str(c.get("comment_id")), "account_id", str(c.get("account_id")),
                    "name", str(c.get("name")), "avatar", str(c.get("avatar")), "time", time(c),
                    "state", (int) num(c.get("state")), "content", str(c.get("content")), "type", str(c.get("type"))));
        }
        return out;
    }

    /** An article as the manuscript, comment, favourite and history lists show it. */
    static Map<String, Object> summary(Backend b, Map<String, Object> a) {
        String id = str(a.get("article_id"));
        return map("article_id", id, "account_id", str(a.get("account_id")), "title", title(a), "icon", icon(b, a),
                "img_url", images(b, a), "category", str(a.get("category")), "content", str(a.get("content")),
                "time", time(a), "up_time", time(a), "author_info", authorInfo(a),
                "pageviews", a.get("pageviews") instanceof List ? a.get("pageviews") : marks(b, "history", id),
                "likepoint", marks(b, "likes", id),
                "comment", comments(b, id), "reward", rewardsOf(b, id));
    }

    static List<Map<String, Object>> summaries(Backend b, Collection<String> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> a = article(b, id);
            if (a != null) out.add(summary(b, a));
        }
        return out;
    }

    /**
     * 3 sent, 2 applied (an application holding it is pending), else 1 when the article has a
     * certificate level to give, 0 when not. A rejected application frees the article again.
     */
    static int certStatus(Backend b, String account, Map<String, Object> m) {
        String id = str(m.get("article_id"));
        int status = num(m.get("cert_star_level")) > 0 ? 1 : 0;
        for (Map<String, Object> a : b.findAll("cert_applies", "account_id", account)) {
            List<String> ids = new ArrayList<>();
            for (Object o : asList(a.get("article_ids"))) ids.add(str(o));
            if (!ids.contains(id)) continue;
            String s = str(a.get("status"));
            if (s.equals("2")) return 3;
            if (s.equals("1")) status = 2;
        }
        return status;
    }

    static Map<String, Object> roleRow(Backend b, String account, String role) {
        for (Map<String, Object> row : b.findAll("role_applies", "account_id", account)) {
            if (role.equals(row.get("role"))) return row;
        }
        return null;
    }

    static int roleStatus(Backend b, String account, String role) {
        Map<String, Object> row = roleRow(b, account, role);
        return row == null ? 0 : (int) num(row.get("status"));
    }

    static Map<String, Object> roleInfo(Backend b, String account, String role, String key) {
        Map<String, Object> row = roleRow(b, account, role);
        if (row == null) return map("result", 0, "msg", "没有申请信息");
        Map<String, Object> info = new LinkedHashMap<>(row);
        info.remove("role");
        info.put("time", str(row.get("time")));
        info.put("status", (int) num(row.get("status")));
        return map("result", 1, "msg", "获取成功", "data", map(key, info));
    }

    /** Stores an application (status 1, 申请中), replacing the account's earlier one of that role. */
    static Map<String, Object> apply(Backend b, Backend.Request r, String role, String... fields) {
        String account = r.get("account_id");
        if (account == null || account.isEmpty() || b.find("users", "account_id", account) == null) {
            return map("result", 0, "msg", "用户不存在");
        }
        if (str(r.get("name")).isEmpty() || str(r.get("avatar")).isEmpty()) return map("result", 0, "msg", "申请信息不完整");
        Map<String, Object> row = roleRow(b, account, role);
        if (row == null) {
            row = new LinkedHashMap<>();
            b.table("role_applies").add(row);
        }
        row.put("account_id", account);
        row.put("role", role);
        row.put("status", 1);
        row.put("time", now());
        for (String f : fields) row.put(f, str(r.get(f)));
        row.put("desc", str(r.get("invention")));
        return map("result", 1, "msg", "提交成功");
    }

    static Map<String, Object> setCommentState(Backend b, Backend.Request r, int state) {
        int changed = 0;
        for (Object id : asList(field(r, "comment_ids"))) {
            for (Map<String, Object> c : b.findAll("comments", "comment_id", id)) {
                if (str(c.get("article_id")).equals(r.get("article_id"))) {
                    c.put("state", state);
                    changed++;
                }
            }
        }
        return changed == 0 ? map("result", 0, "msg", "评论不存在") : map("result", 1, "msg", "操作成功");
    }
}
