/*
 * Stand-in for the shop's server (not served here), written for the app's runs and tests: the
 * order paths (submit, charge, list, detail, cancel, evaluation) and the coupons and gift cards.
 * An order's o_status: 0 to pay, 1 paid, 2 shipped (sp_status 2, with shipping_id and
 * invoice_no), 3 received (sp_status 5), 4 cancelled.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class OrderRoutes {

    static final int TO_PAY = 0, PAID = 1, SHIPPED = 2, RECEIVED = 3, CANCELLED = 4;

    static List<JSONObject> userOrders(StubServer s, int uid, Predicate<JSONObject> which) {
        return s.list("orders").stream().filter(o -> o.getIntValue("uid") == uid && which.test(o))
                .sorted((a, b) -> b.getIntValue("oid") - a.getIntValue("oid")).collect(Collectors.toList());
    }

    /** A received order with goods (gifts too, as the app lists them) not yet commented. */
    static boolean toComment(JSONObject o) {
        if (o.getIntValue("o_status") != RECEIVED) return false;
        for (Object g : o.getJSONArray("goodslist")) {
            if (((JSONObject) g).getIntValue("is_commented") == 0) return true;
        }
        return false;
    }

    static JSONObject order(StubServer s, JSONObject u, String oidOrSn) {
        for (JSONObject o : s.list("orders")) {
            if (oidOrSn.equals(o.getString("oid")) || oidOrSn.equals(o.getString("order_sn"))) {
                if (o.getIntValue("uid") != u.getIntValue("uid")) throw fail(50023, "订单不属于用户");
                return o;
            }
        }
        throw fail(40012, "订单id不存在");
    }

    static JSONArray array(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        a.addAll(l);
        return a;
    }

    static JSONObject orders(List<JSONObject> l) {
        JSONObject b = new JSONObject(true);
        b.put("sum", l.size());
        b.put("orders", array(l));
        return b;
    }

    /** Coupons of the user: kind 1 usable, 2 used or expired, 3 usable for an order of amount, else all. */
    static List<JSONObject> bonuses(StubServer s, int uid, int kind, double amount) {
        return s.list("bonuses").stream().filter(b -> {
            boolean usable = b.getIntValue("used") == 0 && b.getLongValue("use_end_date") >= now();
            return b.getIntValue("uid") == uid && (kind == 1 ? usable : kind == 2 ? !usable
                    : kind != 3 || usable && b.getDoubleValue("min_amount") <= amount);
        }).map(b -> copy(b, "uid", "bonus_code", "used")).collect(Collectors.toList());
    }

    static void log(StubServer s, int uid, int points, String desc) {
        JSONObject l = new JSONObject(true);
        l.put("uid", uid);
        l.put("type", "points");
        l.put("pay_points", points);
        l.put("change_desc", desc);
        l.put("change_time", now());
        s.list("accountlog").add(l);
    }

    static void register(StubServer s) {
        s.route("/Order/UserSubmitOrder", r -> submit(s, r));
        s.route("/Order/pingGetCharge", r -> {
            JSONObject o = order(s, r.user(), r.param("order_no"));
            String channel = r.param("payType");
            if (!channel.matches("wx|alipay|upmp")) throw fail(51000, "支付方式不存在");
            if (o.getIntValue("o_status") != TO_PAY) throw fail(51001, "获取支付参数失败: 订单无需支付");
            JSONObject charge = new JSONObject(true);
            charge.put("id", "ch_" + o.getString("order_sn"));
            charge.put("object", "charge");
            charge.put("order_no", o.getString("order_sn"));
            charge.put("channel", channel);
            charge.put("amount", Math.round(o.getDoubleValue("order_amount") * 100));
            charge.put("paid", false);
            charge.put("credential", new JSONObject());
            return ok(charge.toJSONString());
        });
        s.route("/Order/userOrderList", r -> {
            JSONObject b = new JSONObject(true);
            b.put("orders", array(userOrders(s, r.user().getIntValue("uid"), o -> true)));
            return ok(b);
        });
        s.route("/Order/orderDetail", r -> ok(order(s, r.user(), r.param("oid"))));
        s.route("/Order/Usergetorders", r -> {
            int uid = r.user().getIntValue("uid");
            if (r.p.containsKey("is_review")) {
                int size = 10, page = Math.max(1, r.intOpt("page", 1));
                List<JSONObject> l = userOrders(s, uid, o -> r.intParam("is_review") == 0 ? toComment(o) : o.getIntValue("o_status") == RECEIVED && !toComment(o));
                JSONObject b = orders(l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size)));
                b.put("sum", l.size());
                return ok(b);
            }
            int st = r.intParam("o_status");
            return ok(orders(userOrders(s, uid, o -> o.getIntValue("o_status") == st)));
        });
        s.route("/Order/cancel", r -> {
            JSONObject u = r.user();
            JSONObject o = order(s, u, r.param("oid"));
            if (o.getIntValue("o_status") != TO_PAY) throw fail(50022, "取消订单失败");
            o.put("o_status", CANCELLED);
            for (Object g : o.getJSONArray("goodslist")) {
                JSONObject p = s.find("products", "pid", ((JSONObject) g).getIntValue("pid"));
                JSONObject st = p.getJSONObject("stock");
                String w = st.containsKey(o.getString("wid")) ? o.getString("wid") : "1";
                st.put(w, st.getIntValue(w) + ((JSONObject) g).getIntValue("goods_number"));
            }
            if (o.getIntValue("points") > 0) {
                u.put("points", u.getIntValue("points") + o.getIntValue("points"));
                log(s, u.getIntValue("uid"), o.getIntValue("points"), "取消订单" + o.getString("order_sn") + "退还积分");
            }
            JSONObject b = s.find("bonuses", "ubid", o.getIntValue("bonus"));
            if (b != null) b.put("used", 0);
            for (Object a : o.getJSONArray("gift_card")) {
                JSONObject gc = s.find("giftcards", "gcid", ((JSONObject) a).getIntValue("gcid"));
                gc.put("balance", round2(gc.getDoubleValue("balance") + ((JSONObject) a).getDoubleValue("amount")));
            }
            return ok(null);
        });
        s.route("/Product/UserGencomment", r -> {
            JSONObject o = order(s, r.user(), r.param("oid"));
            String content = r.param("content");
            for (Object x : o.getJSONArray("goodslist")) {
                JSONObject g = (JSONObject) x;
                if (g.getIntValue("goods_id") != r.intParam("goods_id")) continue;
                if (o.getIntValue("o_status") != RECEIVED) throw fail(80006, "获取用户交易成功的商品失败");
                if (g.getIntValue("is_commented") == 1) throw fail(80007, "评论已存在，不能重复评论");
                g.put("is_commented", 1);
                JSONObject c = new JSONObject(true);
                c.put("pid", g.getIntValue("pid"));
                c.put("uid", o.getIntValue("uid"));
                c.put("content", content);
                c.put("rank", r.p.get("rank"));
                s.list("comments").add(c);
                return ok(null);
            }
            throw fail(50038, "订单中货品不存在");
        });
        s.route("/Users/getBonus", r -> {
            double amount;
            try {
                amount = Double.parseDouble(r.opt("req_param", "0"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            return ok(array(bonuses(s, r.user().getIntValue("uid"), r.intOpt("req_type", 0), amount)));
        });
        s.route("/Bonus/activate", r -> {
            JSONObject u = r.user();
            JSONObject b = s.find("bonuses", "bonus_code", r.param("bonus_code").trim());
            if (b == null) throw fail(70010, "优惠券id不存在");
            if (b.getIntValue("uid") == u.getIntValue("uid")) throw fail(70013, "用户已经激活了该优惠券");
            if (b.getIntValue("uid") != 0) throw fail(70014, "其他用户已经激活了该优惠券");
            if (b.getLongValue("use_end_date") < now()) throw fail(70012, "优惠券已过期");
            b.put("uid", u.getIntValue("uid"));
            return ok(null);
        });
        s.route("/Users/UserGiftcardList", r -> {
            int uid = r.user().getIntValue("uid");
            boolean available = "available".equals(r.opt("type", ""));
            return ok(array(s.list("giftcards").stream().filter(g -> g.getIntValue("uid") == uid
                    && (!available || g.getDoubleValue("balance") > 0 && g.getLongValue("end_date") >= now()))
                    .map(g -> copy(g, "uid", "gc_key")).collect(Collectors.toList())));
        });
        s.route("/Giftcard/activate", r -> {
            JSONObject u = r.user();
            JSONObject g = s.find("giftcards", "gc_key", r.param("gc_key").trim());
            if (g == null) throw fail(70106, "礼品卡id不存在");
            if (g.getIntValue("uid") != 0) throw fail(70115, "礼品卡已经激活");
            if (g.getLongValue("end_date") < now()) throw fail(70111, "礼品卡已过期");
            g.put("uid", u.getIntValue("uid"));
            return ok(null);
        });
    }

    /** Prices the order as /Order/updateOrderDetail does, then books it; an order paid in full is paid at once. */
    private static JSONObject submit(StubServer s, Req r) {
        JSONObject u = r.user();
        int uid = u.getIntValue("uid");
        JSONArray lines = CartRoutes.lines(r.param("product_list"));
        if (lines.isEmpty()) throw fail(50002, "货品列表错误");
        JSONObject detail = JSON.parseObject(r.opt("order_detail", "{}"));
        JSONObject adr = UserRoutes.address(s, uid, detail.getIntValue("address_id"));
        if (adr == null) throw fail(50001, "缺乏信息：收货人及联系方式");
        int wid = CartRoutes.orderWid(s, u, detail, r.intOpt("wid", 1));
        JSONObject priced = CartRoutes.price(s, u, lines, wid, detail);
        JSONObject cart = priced.getJSONObject("_cart");
        for (Object x : cart.getJSONArray("product_list")) {
            JSONObject p = (JSONObject) x;
            CartRoutes.checkStock(s.find("products", "pid", p.getIntValue("pid")), wid, p.getIntValue("goods_number"));
        }
        JSONObject o = new JSONObject(true);
        int oid = s.nextId("oid");
        o.put("oid", oid);
        o.put("order_sn", String.format("%d%06d", java.time.LocalDate.now().getYear(), oid));
        o.put("uid", uid);
        o.put("wid", wid);
        o.put("add_time", now());
        o.putAll(copy(priced, "_cart", "_bonus"));
        o.put("bonus", priced.getIntValue("_bonus"));
        o.put("o_status", priced.getDoubleValue("order_amount") == 0 ? PAID : TO_PAY);
        o.put("sp_status", 0);
        o.put("shipping_id", 0);
        o.put("invoice_no", "");
        for (String k : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) o.put(k, adr.get(k));
        o.put("postscript", detail.getString("postscript"));
        o.put("invoice_title", detail.getString("invoice_title"));
        JSONArray goods = new JSONArray();
        JSONArray cartLines = CartRoutes.cartOf(u);
        for (Object x : cart.getJSONArray("product_list")) {
            JSONObject p = (JSONObject) x;
            goods.add(good(s, oid, p, 0));
            JSONObject st = s.find("products", "pid", p.getIntValue("pid")).getJSONObject("stock");
            String w = st.containsKey(String.valueOf(wid)) ? String.valueOf(wid) : "1";
            st.put(w, st.getIntValue(w) - p.getIntValue("goods_number"));
            cartLines.remove(CartRoutes.line(cartLines, p.getIntValue("pid")));
        }
        for (Object x : cart.getJSONArray("cart_activities")) {
            JSONObject a = (JSONObject) x;
            if (a.getIntValue("is_active") == 1 && a.getJSONArray("product") != null) {
                for (Object g : a.getJSONArray("product")) goods.add(good(s, oid, (JSONObject) g, 1));
            }
        }
        o.put("goodslist", goods);
        if (o.getIntValue("points") > 0) {
            u.put("points", u.getIntValue("points") - o.getIntValue("points"));
            log(s, uid, -o.getIntValue("points"), "订单" + o.getString("order_sn") + "积分抵扣");
        }
        JSONObject b = s.find("bonuses", "ubid", o.getIntValue("bonus"));
        if (b != null) b.put("used", 1);
        for (Object a : o.getJSONArray("gift_card")) {
            JSONObject gc = s.find("giftcards", "gcid", ((JSONObject) a).getIntValue("gcid"));
            gc.put("balance", round2(gc.getDoubleValue("balance") - ((JSONObject) a).getDoubleValue("amount")));
        }
        s.list("orders").add(o);
        return ok(o);
    }

    private static JSONObject good(StubServer s, int oid, JSONObject p, int gift) {
        JSONObject g = new JSONObject(true);
        g.put("goods_id", s.nextId("goods_id"));
        g.put("oid", oid);
        g.put("pid", p.getIntValue("pid"));
        g.put("display_name", p.getString("display_name"));
        g.put("thumburl", p.getString("thumburl"));
        g.put("goods_number", p.getIntValue("goods_number"));
        g.put("goods_price", p.getDoubleValue("stock_price"));
        g.put("is_gift", gift);
        g.put("is_commented", 0);
        return g;
    }
}
