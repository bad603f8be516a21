/* Part of the backend stand-in (see Backend): the web API's endpoints of one part of the app. */
package brinevik.com.chinaculture.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static brinevik.com.chinaculture.backend.Backend.num;
import static brinevik.com.chinaculture.backend.Backend.now;

/**
 * The backend stand-in's endpoints of the home part (HomeService's paths) and of
 * CoreServices.shareCallback / unifiedOrder. Tables: columns, banners, announcements, readers,
 * teachers, articles (author_info and pageviews inside the row), comments, likes, favorites,
 * history, shares, rewards (tips; status 1 = paid), searches (key_id → matched article ids).
 * Rows of likes, favorites and history are keyed by account_id and article_id.
 */
class HomeApi {
    static void register(final Backend b) {
        b.route("bannerimg", r -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : b.findAll("banners", "status", 1)) data.add(row);
            return Backend.map("result", 1, "msg", "", "count", data.size(), "data", data);
        });
        b.route("columns", r -> {
            List<Map<String, Object>> data = new ArrayList<>(b.table("columns"));
            return Backend.map("result", 1, "msg", "", "count", data.size(), "data", data);
        });
        b.route("announcement", r -> {
            List<Map<String, Object>> live = b.findAll("announcements", "status", 1);
            if (live.isEmpty()) return Backend.map("result", 0, "msg", "暂无公告");
            live.sort(Comparator.comparingLong(a -> -num(a.get("time"))));
            return Backend.map("result", 1, "msg", "", "data", Backend.map("content", live.get(0).get("content")));
        });
        b.route("hotarticles_ex", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : published(b)) {
                if (Backend.str(a.get("city")).equals(r.get("city"))) rows.add(summary(b, a));
            }
            rows.sort(Comparator.comparingDouble(a -> -((Number) a.get("mark")).doubleValue()));
            return pageOf(Backend.page(rows, r.getInt("page", 1), r.getInt("count", 10)), "data");
        });
        b.route("getarticlebycolumn", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : published(b)) {
                if (Backend.str(a.get("column")).equals(r.get("column"))) rows.add(summary(b, a));
            }
            rows.sort(Comparator.comparingLong(a -> -num(a.get("up_time"))));
            return pageOf(Backend.page(rows, r.getInt("page", 1), r.getInt("count", 10)), "data");
        });
        b.route("searcharticle", r -> {
            String keyId = r.get("key_id");
            Map<String, Object> search = keyId == null || keyId.isEmpty() ? null : b.find("searches", "key_id", keyId);
            if (search == null) {
                String keywords = r.get("keywords") == null ? "" : r.get("keywords");
                List<String> ids = new ArrayList<>();
                for (Map<String, Object> a : published(b)) {
                    if (!keywords.isEmpty() && (Backend.str(a.get("title")).contains(keywords)
                            || Backend.str(a.get("article_content")).contains(keywords)
                            || Backend.str(((Map<?, ?>) a.get("author_info")).get("name")).contains(keywords))) {
                        ids.add(Backend.str(a.get("article_id")));
                    }
                }
                if (ids.isEmpty()) return Backend.map("result", 0, "msg", "没有匹配的文章");
                search = Backend.map("key_id", "K" + b.newId(), "ids", ids);
                b.table("searches").add(search);
            }
            @SuppressWarnings("unchecked")
            List<String> ids = (List<String>) search.get("ids");
            List<Map<String, Object>> articles = new ArrayList<>();
            for (String id : Backend.page(ids, r.getInt("page", 1), r.getInt("count", 10))) {
                Map<String, Object> a = b.find("articles", "article_id", id);
                if (a != null) articles.add(summary(b, a));
            }
            return Backend.map("result", 1, "msg", "", "key_id", search.get("key_id"), "key_expire", 600,
                    "count", ids.size(), "ids", ids, "articles", articles);
        });
        b.route("viewpage", r -> {
            Map<String, Object> a = article(b, r);
            if (a == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            String account = r.get("account_id");
            addTo(a, "pageviews", Backend.map("account_id", account, "time", now()));
            Map<String, Object> seen = pair(b, "history", account, r.get("article_id"));
            if (seen != null) {
                seen.put("time", now());
                return Backend.map("result", 2, "msg", "已浏览过");
            }
            b.table("history").add(Backend.map("account_id", account, "article_id", r.get("article_id"), "time", now()));
            return Backend.map("result", 1, "msg", "");
        });
        b.route("fetcharticle", r -> {
            Map<String, Object> a = article(b, r);
            if (a == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            Map<String, Object> data = summary(b, a);
            for (String k : new String[]{"article_content", "edit_audio_url", "orgin_audio_url", "r_id", "t_id",
                    "teacher_comment", "time", "status"}) {
                data.put(k, a.get(k));
            }
            data.put("teacher", ((Map<?, ?>) a.get("author_info")).get("teacher"));
            return Backend.map("result", 1, "msg", "", "data", data);
        });
        b.route("fetchreaderinfo", r -> {
            Map<String, Object> reader = b.find("readers", "r_id", r.get("r_id"));
            if (reader == null) return Backend.map("result", 0, "msg", "主播不存在");
            return Backend.map("result", 1, "msg", "", "data", Backend.map("reader_info", reader));
        });
        b.route("fetchteacherinfo", r -> {
            Map<String, Object> teacher = b.find("teachers", "t_id", r.get("t_id"));
            if (teacher == null) return Backend.map("result", 0, "msg", "老师不存在");
            return Backend.map("result", 1, "msg", "", "data", Backend.map("teacher_info", teacher));
        });
        b.route("orderinfo", r -> {
            List<Map<String, Object>> data = paidRewards(b, r.get("article_id"));
            return Backend.map("result", 1, "msg", "", "count", data.size(), "data", data);
        });
        b.route("likepoint", r -> {
            if (article(b, r) == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            if (b.find("users", "account_id", r.get("account_id")) == null) return Backend.map("result", 0, "msg", "用户不存在");
            if (pair(b, "likes", r.get("account_id"), r.get("article_id")) != null) {
                return Backend.map("result", 0, "msg", "您已点过赞了");
            }
            b.table("likes").add(Backend.map("account_id", r.get("account_id"), "article_id", r.get("article_id"),
                    "type", r.getInt("type", 1), "time", now()));
            return Backend.map("result", 1, "msg", "点赞成功");
        });
        b.route("comment", r -> {
            if (article(b, r) == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            if (b.find("users", "account_id", r.get("account_id")) == null) return Backend.map("result", 0, "msg", "用户不存在");
            String content = r.get("content");
            if (content == null || content.trim().isEmpty()) return Backend.map("result", 0, "msg", "评论内容不能为空");
            b.table("comments").add(Backend.map("comment_id", String.valueOf(b.newId()), "account_id", r.get("account_id"),
                    "article_id", r.get("article_id"), "avatar", r.get("avatar"), "name", r.get("name"),
                    "content", content, "type", r.getInt("type", 1), "state", 0, "time", now()));
            return Backend.map("result", 1, "msg", "评论成功");
        });
        b.route("addenshrine", r -> {
            if (article(b, r) == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            if (pair(b, "favorites", r.get("account_id"), r.get("article_id")) != null) {
                return Backend.map("result", 0, "msg", "已收藏");
            }
            b.table("favorites").add(Backend.map("account_id", r.get("account_id"), "article_id", r.get("article_id"), "time", now()));
            return Backend.map("result", 1, "msg", "");
        });
        b.route("removeenshrine", r -> {
            Map<String, Object> row = pair(b, "favorites", r.get("account_id"), r.get("article_id"));
            if (row == null) return Backend.map("result", 0, "msg", "未收藏");
            b.table("favorites").remove(row);
            return Backend.map("result", 1, "msg", "");
        });
        b.route("getenshrinestate", r -> Backend.map("result", 1, "msg", "",
                "state", pair(b, "favorites", r.get("account_id"), r.get("article_id")) == null ? 0 : 1));
        b.route("sharecallback", r -> {
            if (article(b, r) == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            b.table("shares").add(Backend.map("account_id", r.get("account_id"), "article_id", r.get("article_id"),
                    "desc", r.get("desc"), "share_id", r.get("share_id"), "time", now()));
            return Backend.map("result", 1, "msg", "");
        });
        b.route("unifiedorder", r -> {
            if (article(b, r) == null) return Backend.map("result", 0, "msg", "文章不存在或已下架");
            Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
            if (user == null) return Backend.map("result", 0, "msg", "用户不存在");
            int fee = r.getInt("total_fee", 0);
            if (fee < 100) return Backend.map("result", 0, "msg", "打赏金额最低1元");
            String tradeNo = "T" + b.newId();
            String prepayId = "wx" + tradeNo;
            b.table("rewards").add(Backend.map("trade_no", tradeNo, "prepayid", prepayId,
                    "account_id", r.get("account_id"), "article_id", r.get("article_id"),
                    "article_title", r.get("article_title"), "total_fee", fee, "body", r.get("body"),
                    "client_id", r.get("client_id"), "avatar", r.get("avatar"), "nickname", r.get("nickname"),
                    "status", 0, "time", now()));
            // In this stub partnerid is a fixed value and sign is a nested map holding only the
            // prepay id's hash code. WeChat Pay's app payment needs the merchant's own mch_id, a
            // prepayid issued by WeChat, and a sign computed over the payment fields with the
            // merchant key. WeChat's client would therefore refuse these values.
            return Backend.map("result", 1, "msg", "", "trade_no", tradeNo, "partnerid", "1900000109",
                    "prepayid", prepayId, "noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())),
                    "timestamp", now(), "sign", Backend.map("result", 1, "msg", "", "sign", Integer.toHexString(prepayId.hashCode())));
        });
        // WeChat Pay's notice that an order is paid
        b.route("paynotify", r -> {
            // This stub finds the order by prepayid and marks it paid without checking any
            // signature or result field. WeChat Pay's real notice names the order by out_trade_no
            // and transaction_id, not by prepay id, and carries a sign that the receiver must
            // verify. It also expects an XML reply with return_code, not this map.
            Map<String, Object> reward = b.find("rewards", "prepayid", r.get("prepayid"));
            if (reward != null) reward.put("status", 1);
            return Backend.map("result", reward == null ? 0 : 1);
        });
    }

    /** The published articles (status 1). */
    static List<Map<String, Object>> published(Backend b) {
        return b.findAll("articles", "status", 1);
    }

    /** The published article named by the request's article_id (a published manuscript is one too), or null. */
    static Map<String, Object> article(Backend b, Backend.Request r) {
        Map<String, Object> m = b.find("manuscripts", "article_id", r.get("article_id"));
        if (m != null && num(m.get("status")) == 11) return m;
        Map<String, Object> a = b.find("articles", "article_id", r.get("article_id"));
        return a == null || num(a.get("status")) != 1 ? null : a;
    }

    /** The row of a table for one account and one article, or null. */
    static Map<String, Object> pair(Backend b, String table, String account, String articleId) {
        for (Map<String, Object> row : b.findAll(table, "account_id", account)) {
            if (Backend.str(row.get("article_id")).equals(articleId)) return row;
        }
        return null;
    }

    static List<Map<String, Object>> paidRewards(Backend b, String articleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : b.findAll("rewards", "article_id", articleId)) {
            if (num(row.get("status")) == 1) out.add(row);
        }
        return out;
    }

    /** An article as the lists show it: its fields, its counts and mark, and its lists. */
    static Map<String, Object> summary(Backend b, Map<String, Object> a) {
        String id = Backend.str(a.get("article_id"));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : b.findAll("comments", "article_id", id)) comments.add(c);
        List<Map<String, Object>> likes = b.findAll("likes", "article_id", id);
        List<Map<String, Object>> shares = b.findAll("shares", "article_id", id);
        List<Map<String, Object>> rewards = new ArrayList<>();
        for (Map<String, Object> row : paidRewards(b, id)) {
            rewards.add(Backend.map("account_id", row.get("account_id"), "amount", Backend.str(row.get("total_fee")),
                    "out_trade_no", row.get("trade_no"), "time", row.get("time")));
        }
        List<?> views = a.get("pageviews") instanceof List ? (List<?>) a.get("pageviews") : new ArrayList<>();
        double mark = views.size() + 3 * likes.size() + 5 * rewards.size() + 2 * comments.size() + shares.size()
                + num(a.get("up_time")) / 1e10;
        return Backend.map("article_id", id, "title", a.get("title"), "icon", b.link(Backend.str(a.get("icon"))),
                "author_info", a.get("author_info"), "category", a.get("category"), "city", a.get("city"),
                "account_id", a.get("account_id"), "up_time", num(a.get("up_time")), "last_time", num(a.get("up_time")),
                "view_count", views.size(), "like_count", likes.size(), "reward_count", rewards.size(),
                "comment_count", comments.size(), "share_count", shares.size(), "mark", mark,
                "pageviews", views, "likepoint", likes, "reward", rewards, "comment", comments, "share", shares);
    }

    static Map<String, Object> pageOf(List<Map<String, Object>> rows, String key) {
        if (rows.isEmpty()) return Backend.map("result", 0, "msg", "没有更多数据了");
        return Backend.map("result", 1, "msg", "", "count", rows.size(), key, rows);
    }

    static synchronized void addTo(Map<String, Object> row, String key, Object item) {
        Object list = row.get(key);
        @SuppressWarnings("unchecked")
        List<Object> l = list instanceof List ? (List<Object>) list : new ArrayList<>();
        l.add(item);
        row.put(key, l);
    }
}
