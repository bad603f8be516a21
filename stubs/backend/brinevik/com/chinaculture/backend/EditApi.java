/* Part of the backend stand-in (see Backend): the web API's endpoints of one part of the app. */
package brinevik.com.chinaculture.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static brinevik.com.chinaculture.backend.Backend.num;

/**
 * The backend stand-in's endpoints of this part (see Backend): the authors ("students") of an
 * account, the reader / reviewing-teacher tiers ("stars"), the account's roles and the submission,
 * which is stored in "manuscripts" as under review (status 0).
 */
class EditApi {
    static final String[] STUDENT_FIELDS = {"name", "sex", "avatar", "school", "pclass", "phone", "city",
            "address_detail", "constellation"};

    static void register(final Backend b) {
        b.route("studentlist", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> rows = b.findAll("students", "account_id", r.get("account_id"));
                return Backend.map("result", 1, "msg", "", "count", rows.size(), "data", rows);
            }
        });
        b.route("addstudent", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                if (b.find("users", "account_id", r.get("account_id")) == null) {
                    return Backend.map("result", 0, "msg", "用户不存在");
                }
                Map<String, Object> row = Backend.map("student_id", String.valueOf(b.newId()),
                        "account_id", r.get("account_id"), "time", System.currentTimeMillis() / 1000, "integral", 0);
                copy(r, row);
                b.table("students").add(row);
                return Backend.map("result", 1, "msg", "添加成功");
            }
        });
        b.route("updatestudent", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> row = own(b, r);
                if (row == null) return Backend.map("result", 0, "msg", "作者不存在");
                copy(r, row);
                return Backend.map("result", 1, "msg", "修改成功");
            }
        });
        b.route("deletestudent", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> row = own(b, r);
                if (row == null) return Backend.map("result", 0, "msg", "作者不存在");
                b.table("students").remove(row);
                return Backend.map("result", 1, "msg", "删除成功");
            }
        });
        b.route("stars", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : b.findAll("stars", "type", r.get("type"))) {
                    if (Backend.str(row.get("status")).equals("1")) rows.add(row);
                }
                Collections.sort(rows, new Comparator<Map<String, Object>>() {
                    public int compare(Map<String, Object> x, Map<String, Object> y) {
                        return Double.compare(num(x.get("index")), num(y.get("index")));
                    }
                });
                return Backend.map("result", 1, "msg", "", "count", rows.size(), "data", rows);
            }
        });
        b.route("uservalue", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return Backend.map("result", 0, "msg", "用户不存在");
                return Backend.map("result", 1, "msg", "", "data", Backend.map(
                        "account_id", user.get("account_id"), "unionid", user.get("unionid"), "status", 1,
                        "teacher_status", num(user.get("teacher_status")), "reader_status", num(user.get("reader_status")),
                        "update_time", System.currentTimeMillis() / 1000, "values", Backend.map()));
            }
        });
        b.route("submission", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                if (!(r.json instanceof Map) || b.find("users", "account_id", r.get("account_id")) == null) {
                    return Backend.map("result", 0, "msg", "用户不存在");
                }
                Map<?, ?> s = (Map<?, ?>) r.json;
                Object imgs = s.get("imgs") == null ? new ArrayList<Object>() : s.get("imgs");
                List<?> imgList = (List<?>) imgs;
                String articleId = String.valueOf(b.newId());
                b.table("manuscripts").add(Backend.map("article_id", articleId, "workorder_id", "",
                        "account_id", r.get("account_id"), "title", r.get("article_title"),
                        "article_column", r.get("article_column"), "content", r.get("content"),
                        "teacher", r.get("teacher"), "teacher_id", s.get("teacher_id"),
                        "teacher_comment", r.get("teacher_comment"), "img_url", imgs,
                        "icon", imgList.isEmpty() ? "" : imgList.get(0),
                        "author_info", Backend.map("name", r.get("name"), "sex", num(s.get("sex")),
                                "avatar", r.get("avatar"), "school", r.get("school"), "pclass", r.get("pclass"),
                                "city", r.get("city"), "address_detail", r.get("address_detail"),
                                "teacher", r.get("teacher"), "nick_title", ""),
                        "reader_star_info", s.get("reader_star_info"), "teacher_star_info", s.get("teacher_star_info"),
                        "time", System.currentTimeMillis() / 1000, "status", 0, "work_status", 0, "key_status", 0,
                        "type", 0, "pageviews", new ArrayList<Object>(), "likepoint", new ArrayList<Object>(),
                        "comment", new ArrayList<Object>(), "reward", new ArrayList<Object>()));
                return Backend.map("result", 1, "msg", "投稿成功", "article_id", articleId);
            }
        });
    }

    /** The author named by student_id if it belongs to account_id, else null. */
    private static Map<String, Object> own(Backend b, Backend.Request r) {
        Map<String, Object> row = b.find("students", "student_id", r.get("student_id"));
        if (row == null || !Backend.str(row.get("account_id")).equals(r.get("account_id"))) return null;
        return row;
    }

    private static void copy(Backend.Request r, Map<String, Object> row) {
        for (String f : STUDENT_FIELDS) {
            if (r.get(f) == null) continue;
            row.put(f, f.equals("sex") ? (Object) r.getInt(f, 0) : r.get(f));
        }
    }
}
