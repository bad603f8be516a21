/* Part of the backend stand-in (see Backend): the web API's endpoints of one part of the app. */
package brinevik.com.chinaculture.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import brinevik.com.chinaculture.util.PasswordEncoder;

/**
 * The backend stand-in's endpoints of this part (see Backend): accounts, SMS codes, WeChat's OAuth
 * API, photo existence and version check. Tables: users, sms_codes, wx_users (WeChat's own
 * accounts), wx_tokens, app_versions. A WeChat auth code names the WeChat user by openid; a code
 * naming none stands for the first wx_users row (the account signed in on the phone).
 */
class CoreApi {
    static final String SALT = "PASSWORD_SALT_PLACEHOLDER";
    private static final Random RANDOM = new Random();

    static void register(final Backend b) {
        b.route("sendidcode", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                String phone = r.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码格式错误");
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                b.table("sms_codes").add(Backend.map("phone", phone, "code", code, "used", false));
                b.smsOutbox.add(new String[]{phone, code});
                return ok("验证码已发送");
            }
        });
        b.route("loginbyidcode", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                String phone = r.get("phone");
                if (!useCode(b, phone, r.get("idcode"))) return fail("验证码错误");
                Map<String, Object> user = b.find("users", "phone", phone);
                int first = 0;
                if (user == null) {
                    String id = String.valueOf(b.newId());
                    user = Backend.map("account_id", id, "my_recommend_code", "CC" + id, "nickname",
                            "用户" + phone.substring(7), "headimgurl", Backend.DEFAULT_AVATAR, "sex", "1", "province", "",
                            "city", "", "country", "", "phone", phone, "pwd", "", "unionid", "", "openid", "");
                    b.table("users").add(user);
                    first = 1;
                }
                Map<String, Object> out = ok("登录成功");
                out.put("is_first", first);
                out.put("info", profile(b, user));
                return out;
            }
        });
        b.route("loginbypwd", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "phone", r.get("phone"));
                if (user == null) return fail("账号不存在");
                if (!encoded(user).equals(r.get("pwd"))) return fail("密码错误");
                Map<String, Object> out = ok("登录成功");
                out.put("is_first", Backend.str(user.get("is_first")).equals("1") ? 1 : 0);
                out.put("usr_info", profile(b, user));
                return out;
            }
        });
        b.route("updatepwd", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                String phone = r.get("phone");
                if (!useCode(b, phone, r.get("idcode"))) return fail("验证码错误");
                Map<String, Object> user = b.find("users", "phone", phone);
                if (user == null) return fail("账号不存在");
                user.put("pwd_hash", r.get("pwd"));
                user.put("is_first", 0);
                return ok("修改成功");
            }
        });
        b.route("bindphone", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                String phone = r.get("phone");
                if (!useCode(b, phone, r.get("idcode"))) return fail("验证码错误");
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return fail("账号不存在");
                Map<String, Object> owner = b.find("users", "phone", phone);
                if (owner != null && owner != user) return fail("该手机号已被其他账号绑定");
                user.put("phone", phone);
                return ok("绑定成功");
            }
        });
        b.route("userinfo", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return fail("用户不存在");
                Map<String, Object> out = ok("");
                out.put("info", profile(b, user));
                return out;
            }
        });
        b.route("isbindphone", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> user = b.find("users", "account_id", r.get("account_id"));
                if (user == null) return result(-1, "账号不存在");
                return Backend.str(user.get("phone")).isEmpty() ? result(0, "未绑定手机") : ok("已绑定手机");
            }
        });
        b.route("wxlogin", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                String unionid = r.get("unionid");
                if (unionid == null || unionid.isEmpty()) return fail("微信信息不完整");
                Map<String, Object> user = b.find("users", "unionid", unionid);
                if (user == null) {
                    String id = String.valueOf(b.newId());
                    user = Backend.map("account_id", id, "my_recommend_code", "CC" + id, "phone", "", "pwd", "",
                            "unionid", unionid);
                    b.table("users").add(user);
                }
                for (String k : new String[]{"openid", "nickname", "headimgurl", "sex", "city", "province", "country"}) {
                    user.put(k, r.get(k));
                }
                if (empty(r.get("headimgurl"))) user.put("headimgurl", Backend.DEFAULT_AVATAR);
                Map<String, Object> out = ok("");
                out.put("account_id", user.get("account_id"));
                return out;
            }
        });
        b.route("sns/oauth2/access_token", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                String code = r.get("code");
                // This stub only checks that appid, secret and code are present and that
                // grant_type is authorization_code. WeChat's real endpoint also rejects an appid
                // and secret pair that does not belong to a registered app.
                if (empty(r.get("appid")) || empty(r.get("secret")) || empty(code)
                        || !"authorization_code".equals(r.get("grant_type"))) {
                    return Backend.map("errcode", 40029, "errmsg", "invalid code");
                }
                // In this stub a code is matched against openids, falls back to the first wx_users
                // row, and can be used any number of times. WeChat itself accepts only a code it
                // issued, only once and only for a short time, and answers errcode 40029 to any
                // other code.
                Map<String, Object> wx = b.find("wx_users", "openid", code);
                List<Map<String, Object>> all = b.table("wx_users");
                if (wx == null && !all.isEmpty()) wx = all.get(0);
                if (wx == null) return Backend.map("errcode", 40029, "errmsg", "invalid code");
                // The token goes into wx_tokens with no expiry, and nothing here removes it, so
                // sns/userinfo keeps accepting it. WeChat's tokens stop working once the
                // expires_in of 7200 seconds has passed.
                String token = "token" + b.newId();
                b.table("wx_tokens").add(Backend.map("access_token", token, "openid", wx.get("openid")));
                return Backend.map("access_token", token, "expires_in", 7200, "refresh_token", "r" + token,
                        "openid", wx.get("openid"), "scope", "snsapi_userinfo", "unionid", wx.get("unionid"));
            }
        });
        b.route("sns/userinfo", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> token = b.find("wx_tokens", "access_token", r.get("access_token"));
                if (token == null || !Backend.str(token.get("openid")).equals(r.get("openid"))) {
                    return Backend.map("errcode", 40001, "errmsg", "invalid access_token");
                }
                // Returns a copy of the whole wx_users row, with whatever fields it holds.
                // WeChat's sns/userinfo answers with its own fixed set of profile fields.
                return new LinkedHashMap<>(b.find("wx_users", "openid", r.get("openid")));
            }
        });
        b.route("checkphoto", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                boolean there = b.files.containsKey("user-dir/" + r.get("filename"));
                Map<String, Object> out = result(there ? 1 : 0, there ? "图片已存在" : "图片不存在");
                out.put("dic", there ? "user-dir/" : "");
                return out;
            }
        });
        b.route("checkupdate", new Backend.Handler() {
            public Object handle(Backend.Request r) {
                Map<String, Object> latest = null;
                for (Map<String, Object> v : b.findAll("app_versions", "type", r.get("type"))) latest = v;
                if (latest == null || Backend.str(latest.get("v_id")).equals(r.get("v_id"))) {
                    return result(1, "已经是最新的版本了");
                }
                Map<String, Object> out = result(0, "发现新版本");
                out.put("v_id", latest.get("v_id"));
                out.put("APK_url", b.link(Backend.str(latest.get("APK_url"))));
                return out;
            }
        });
    }

    /** What the app must send as pwd for this user: the stored password salted and encoded. */
    static String encoded(Map<String, Object> user) {
        Object hash = user.get("pwd_hash");
        return hash != null ? (String) hash : PasswordEncoder.encode(Backend.str(user.get("pwd")) + SALT);
    }

    /** True when the code is the phone's latest unused SMS code; it is then used up. */
    static boolean useCode(Backend b, String phone, String code) {
        Map<String, Object> last = null;
        for (Map<String, Object> row : b.findAll("sms_codes", "phone", phone)) last = row;
        if (last == null || Boolean.TRUE.equals(last.get("used")) || !Backend.str(last.get("code")).equals(code)) {
            return false;
        }
        last.put("used", true);
        return true;
    }

    static Map<String, Object> profile(Backend b, Map<String, Object> user) {
        Map<String, Object> p = new LinkedHashMap<>(user);
        p.put("headimgurl", b.link(Backend.str(user.get("headimgurl"))));
        p.remove("pwd");
        p.remove("pwd_hash");
        p.remove("is_first");
        return p;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> result(int result, String msg) {
        return Backend.map("result", result, "msg", msg);
    }

    static Map<String, Object> ok(String msg) {
        return result(1, msg);
    }

    static Map<String, Object> fail(String msg) {
        return result(0, msg);
    }
}
