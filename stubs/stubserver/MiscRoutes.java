/*
 * Stand-in for the shop's server and the express-tracking server (not served here), written for
 * the app's runs and tests: ads, app config, share contents, campaigns, feedback, the coupons
 * granted for sharing, and the express tracking path.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.*;

class MiscRoutes {

    static void register(StubServer s) {
        s.route("/MobAds/adList", r -> ok(s.db.getJSONArray("ads")));
        s.route("/AppConfig/getAppConfig", r -> ok(s.db.getJSONArray("app_config")));
        s.route("/MobileContent/getMobileContent", r -> ok(s.db.getJSONArray("share_contents")));
        s.route("/UsersMission/getUserMissionList", r -> {
            if (s.find("users", "uid", r.intParam("uid")) == null) throw fail(20001, "用户id不存在");
            JSONObject b = new JSONObject(true);
            b.put("missions", s.db.getJSONArray("missions"));
            return ok(b);
        });
        s.route("/Feedback/UserGenFeedback", r -> {
            JSONObject u = r.user();
            String content = r.opt("content", "").trim();
            if (content.isEmpty()) throw fail(20102, "缺反馈信息内容");
            JSONObject f = new JSONObject(true);
            f.put("uid", u.getIntValue("uid"));
            f.put("content", content);
            f.put("add_time", now());
            s.list("feedback").add(f);
            return ok(null);
        });
        // A coupon for sharing an order (osn), once per order, while the pool lasts.
        s.route("/Users/GrantUserRandomCoupon", r -> {
            JSONObject u = r.user();
            JSONObject o = OrderRoutes.order(s, u, r.param("osn"));
            if (o.getIntValue("share_granted") == 1) throw fail(70006, "该订单优惠券已经领取过啦");
            JSONObject pool = s.db.getJSONObject("share_coupon");
            if (pool.getIntValue("left") <= 0) throw fail(99, "优惠券已发完");
            JSONArray amounts = pool.getJSONArray("amounts");
            int amount = amounts.getIntValue(new java.util.Random().nextInt(amounts.size()));
            pool.put("left", pool.getIntValue("left") - 1);
            o.put("share_granted", 1);
            return granted(s, u, amount, pool.getIntValue("min_amount"), "分享成功，" + amount + "元优惠券已发放");
        });
        // The share of a campaign (activityType): its coupon the first time, "result" 0 after.
        s.route("/Users/getUserShareStatus", r -> {
            JSONObject u = r.user();
            JSONObject a = activity(s, r.intParam("activityType"));
            JSONArray shares = u.getJSONArray("shares");
            if (shares == null) u.put("shares", shares = new JSONArray());
            if (shares.contains(a.getIntValue("type")) || a.getIntValue("left") <= 0) {
                return envelope(0, shares.contains(a.getIntValue("type")) ? "您已经领取过该活动的优惠券啦" : "活动优惠券已发完", null, 0, 0);
            }
            shares.add(a.getIntValue("type"));
            a.put("left", a.getIntValue("left") - 1);
            return granted(s, u, a.getIntValue("amount"), 0, "分享成功，" + a.getIntValue("amount") + "元优惠券已发放到您的账户");
        });
        // A coupon of a campaign (type) of the asked amount (0: the campaign's), while it lasts.
        s.route("/Users/DistributUserControlCoupon", r -> {
            JSONObject u = r.user();
            JSONObject a = activity(s, r.intParam("type"));
            int amount = r.intOpt("amount", 0) == 0 ? a.getIntValue("amount") : r.intParam("amount");
            if (amount < 0 || amount > a.getIntValue("amount")) throw fail(70018, "优惠券不适用");
            if (a.getIntValue("left") <= 0) throw fail(70117, "优惠券已发完");
            a.put("left", a.getIntValue("left") - 1);
            return granted(s, u, amount, 0, "分享成功，" + amount + "元优惠券已发放");
        });
        // The express-tracking server: a session cookie and the entries of an invoice number.
        s.route("/pae/channel/data/asyncqury", r -> {
            r.setCookie = "PHPSESSID=" + newToken() + "; path=/";
            JSONObject out = new JSONObject(true);
            for (JSONObject e : s.list("express")) {
                if (e.getString("com").equals(r.opt("com", "")) && e.getString("nu").equals(r.opt("nu", ""))) {
                    JSONObject info = new JSONObject(true);
                    info.put("com", e.getString("com"));
                    info.put("context", e.getJSONArray("context"));
                    JSONObject data = new JSONObject(true);
                    data.put("info", info);
                    out.put("status", 0);
                    out.put("msg", "");
                    out.put("data", data);
                    return out;
                }
            }
            out.put("status", 1);
            out.put("msg", "暂无物流信息");
            out.put("data", null);
            return out;
        });
    }

    static JSONObject activity(StubServer s, int type) {
        JSONObject a = s.find("share_activities", "type", type);
        if (a == null) throw fail(70000, "优惠活动不存在");
        return a;
    }

    /** Gives the user a coupon of amount yuan: body RandomCoupon, "result" 1. */
    static JSONObject granted(StubServer s, JSONObject u, int amount, int minAmount, String msg) {
        JSONObject b = new JSONObject(true);
        b.put("ubid", s.nextId("ubid"));
        b.put("uid", u.getIntValue("uid"));
        b.put("type_name", amount + "元分享券");
        b.put("type_money", amount);
        b.put("min_amount", minAmount);
        b.put("use_range", minAmount > 0 ? "满" + minAmount + "元可用" : "全场通用");
        b.put("use_end_date", now() + 30 * 86400);
        b.put("used", 0);
        s.list("bonuses").add(b);
        JSONObject coupon = new JSONObject(true);
        coupon.put("amount", amount);
        return envelope(0, msg, coupon, 0, 1);
    }
}
