/*
 * Stand-in for the shop's server (not served here), written for the app's runs and tests: the
 * account paths (register, log in, tokens, profile, passwords, centre stats, points, addresses).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.*;

/**
 * Registers the account handlers on the server; those that need a caller resolve it with r.user(),
 * by the token last stored on the user. Logging in by password or by SMS code, and registering,
 * put a fresh token on the user, so an earlier token stops matching, and logging out removes it.
 * An SMS-code login creates the user when the mobile is unknown and sets code_login, the flag that
 * later lets a password be changed without the old one; a password login clears it. The address
 * handlers keep default_addr on the user and isdefault on each address in step through setDefault,
 * and deleting the default address moves it to the user's first remaining address, or to 0 when
 * none is left.
 */
class UserRoutes {

    /** The user as the app's User model reads it (no password, token or points). */
    static JSONObject userJson(JSONObject u) {
        return copy(u, "password", "token", "points", "code_login", "follows", "cart", "shares");
    }

    /** A new token for the user: the body that the app's UserToken maps. */
    static JSONObject login(JSONObject u) {
        u.put("token", newToken());
        JSONObject t = new JSONObject(true);
        t.put("uid", u.getIntValue("uid"));
        t.put("token", u.getString("token"));
        return t;
    }

    static void register(StubServer s) {
        s.route("/Users/updateToken", r -> {
            String name = r.param("username");
            String password = r.param("password");
            JSONObject u = s.find("users", "username", name);
            if (u == null) u = s.find("users", "mobile", name);
            if (u == null) throw fail(USERNAME_NOT_EXIST, "用户名不存在");
            if (!password.equals(u.getString("password"))) throw fail(USER_PASSWORD_NOT_MATCH, "用户密码错误");
            u.remove("code_login");
            return ok(login(u));
        });
        // The SMS stand-in: the code is printed and kept (StubServer.lastSmsCode).
        s.route("/Users/UserMobileLogin", r -> {
            s.sms(r.param("mobile"));
            return ok(null);
        });
        s.route("/Users/UserMobileCheck", r -> {
            String mobile = r.param("mobile");
            String code = r.param("code");
            if (!code.equals(s.lastSmsCode(mobile))) throw fail(SMS_SEND_CHECK_ERROR, "短信验证码错误");
            JSONObject u = s.find("users", "mobile", mobile);
            if (u == null) {
                u = newUser(s, mobile, "", mobile, "", 0, "");
            }
            u.put("code_login", 1);
            return ok(login(u));
        });
        s.route("/Users/userReg", r -> {
            String name = r.param("username");
            String password = r.param("password");
            String mobile = r.opt("mobile", "");
            if (s.find("users", "username", name) != null) throw fail(SAME_USERNAME_EXIST, "同名用户已经存在");
            if (!mobile.isEmpty() && s.find("users", "mobile", mobile) != null)
                throw fail(MOBILE_ALREADY_BINDED, "手机号已经被绑定过");
            JSONObject u = newUser(s, name, password, mobile, r.opt("nickname", ""),
                    r.intOpt("gender", 0), r.opt("email", ""));
            JSONObject body = userJson(u);
            body.putAll(login(u));
            return ok(body);
        });
        s.route("/Users/updateTokenLife", r -> {
            r.user();
            return ok(null);
        });
        s.route("/Users/getUserbase", r -> ok(userJson(r.user())));
        s.route("/Users/userLogout", r -> {
            r.user().remove("token");
            return ok(null);
        });
        s.route("/Users/UserModifypassword", r -> {
            JSONObject u = r.user();
            String oldpass = r.opt("oldpass", "");
            String newpass = r.param("newpass");
            // Without the old password only a user who came in by mobile code (forgotten password) may set one.
            if (oldpass.isEmpty() && u.getIntValue("code_login") != 1) throw fail(PARAM_COMPULSORY_FAIL, "缺乏必要参数: oldpass");
            if (!oldpass.isEmpty() && !oldpass.equals(u.getString("password"))) throw fail(OLD_PASSWORD_NOT_MATCH, "旧密码错误");
            if (newpass.equals(u.getString("password"))) throw fail(20111, "用户修改的密码和原密码一致");
            u.put("password", newpass);
            return ok(null);
        });
        s.route("/Users/UserModifybaseinfo", r -> {
            JSONObject u = r.user();
            String mobile = r.opt("mobile", null);
            if (mobile != null && !mobile.isEmpty()) {
                JSONObject other = s.find("users", "mobile", mobile);
                if (other != null && other != u) throw fail(MOBILE_ALREADY_BINDED, "手机号已经被绑定过");
                // A new mobile is bound only with the code the SMS stand-in sent to it.
                if (!mobile.equals(u.getString("mobile")) && !r.opt("code", "").equals(s.lastSmsCode(mobile)))
                    throw fail(SMS_SEND_CHECK_ERROR, "短信验证码错误");
            }
            for (String k : Arrays.asList("nickname", "mobile", "email", "birthday")) {
                if (r.p.get(k) != null) u.put(k, r.p.get(k));
            }
            if (r.p.get("gender") != null) u.put("gender", r.intParam("gender"));
            return ok(null);
        });
        s.route("/Users/userCenterStats", r -> {
            JSONObject u = r.user();
            int uid = u.getIntValue("uid");
            JSONObject st = new JSONObject(true);
            st.put("order_to_pay", OrderRoutes.userOrders(s, uid, o -> o.getIntValue("o_status") == OrderRoutes.TO_PAY).size());
            st.put("bonus_to_use", OrderRoutes.bonuses(s, uid, 1, 0).size());
            st.put("order_to_comment", OrderRoutes.userOrders(s, uid, o -> OrderRoutes.toComment(o)).size());
            st.put("my_events", s.list("missions").size());
            return ok(st);
        });
        s.route("/Users/UserIntegral", r -> ok(r.user().getIntValue("points")));
        s.route("/Users/accountlog", r -> {
            int uid = r.user().getIntValue("uid");
            String type = r.opt("type", "points");
            JSONArray out = new JSONArray();
            for (JSONObject l : s.list("accountlog")) {
                if (l.getIntValue("uid") == uid && type.equals(l.getString("type"))) out.add(0, copy(l, "uid", "type"));
            }
            return ok(out);
        });
        addressRoutes(s);
    }

    static JSONObject newUser(StubServer s, String name, String password, String mobile, String nickname,
                              int gender, String email) {
        JSONObject u = new JSONObject(true);
        u.put("uid", s.nextId("uid"));
        u.put("username", name);
        u.put("password", password);
        u.put("nickname", nickname);
        u.put("mobile", mobile);
        u.put("email", email);
        u.put("gender", gender);
        u.put("birthday", "");
        u.put("default_addr", 0);
        u.put("points", 0);
        s.list("users").add(u);
        return u;
    }

    static JSONObject address(StubServer s, int uid, int adrId) {
        for (JSONObject a : s.list("addresses")) {
            if (a.getIntValue("uid") == uid && a.getIntValue("adr_id") == adrId) return a;
        }
        return null;
    }

    private static void addressRoutes(StubServer s) {
        // With adr_id: that address (0: the default one); without: all of the user's addresses.
        s.route("/Users/UserAddresslist", r -> {
            JSONObject u = r.user();
            int uid = u.getIntValue("uid");
            int adrId = r.intOpt("adr_id", -1);
            if (adrId == 0) adrId = u.getIntValue("default_addr");
            JSONArray out = new JSONArray();
            for (JSONObject a : s.list("addresses")) {
                if (a.getIntValue("uid") == uid && (adrId < 0 || a.getIntValue("adr_id") == adrId)) out.add(copy(a, "uid"));
            }
            return ok(out);
        });
        s.route("/Users/UserGenaddress", r -> {
            JSONObject u = r.user();
            JSONObject a = new JSONObject(true);
            a.put("adr_id", s.nextId("adr_id"));
            a.put("uid", u.getIntValue("uid"));
            fillAddress(r, a);
            s.list("addresses").add(a);
            setDefault(s, u, a, r.intOpt("isdefault", 0) == 1);
            return ok(a.getIntValue("adr_id"));
        });
        s.route("/Users/UserModifyaddress", r -> {
            JSONObject u = r.user();
            JSONObject a = address(s, u.getIntValue("uid"), r.intParam("adr_id"));
            if (a == null) throw fail(20003, "地址 id 不存在");
            fillAddress(r, a);
            setDefault(s, u, a, r.intOpt("isdefault", 0) == 1);
            return ok(null);
        });
        s.route("/Users/UserDelMoreAddress", r -> {
            JSONObject u = r.user();
            int uid = u.getIntValue("uid");
            List<String> ids = Arrays.asList(r.param("adr_id").replace(" ", "").split(","));
            for (String id : ids) {
                if (address(s, uid, Integer.parseInt(id)) == null) throw fail(20003, "地址 id 不存在");
            }
            s.list("addresses").removeIf(a -> a.getIntValue("uid") == uid && ids.contains(a.getString("adr_id")));
            if (address(s, uid, u.getIntValue("default_addr")) == null) {
                u.put("default_addr", 0);
                for (JSONObject a : s.list("addresses")) {
                    if (a.getIntValue("uid") == uid) {
                        setDefault(s, u, a, true);
                        break;
                    }
                }
            }
            return ok(null);
        });
    }

    private static void fillAddress(Req r, JSONObject a) {
        for (String k : Arrays.asList("province", "city", "district")) {
            int id = r.intParam(k);
            if (id <= 0) throw fail(20002, "省市区 id 不存在");
            a.put(k, id);
        }
        a.put("address", r.param("address"));
        a.put("consignee", r.param("consignee"));
        a.put("mobile", r.param("mobile"));
        a.put("isdefault", 0);
    }

    /** Keeps one default address per user: the asked one, or the first one the user has. */
    private static void setDefault(StubServer s, JSONObject u, JSONObject a, boolean asked) {
        int uid = u.getIntValue("uid");
        if (!asked && address(s, uid, u.getIntValue("default_addr")) != null) {
            if (u.getIntValue("default_addr") == a.getIntValue("adr_id")) a.put("isdefault", 1);
            return;
        }
        for (JSONObject o : s.list("addresses")) {
            if (o.getIntValue("uid") == uid) o.put("isdefault", o == a ? 1 : 0);
        }
        u.put("default_addr", a.getIntValue("adr_id"));
    }
}
