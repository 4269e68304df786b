/*
 * Stand-in for the shop's server (not served here), written for the app's runs and tests: the
 * cart paths and the pricing of a cart or an order (promotions, shipping fee, coupon, points,
 * gift cards).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.*;

class CartRoutes {

    static final int GOODS_STOCK_LIST_FAIL = 40015, CART_GOODS_IS_EXIST = 50510;

    /** The user's cart lines {pid, goods_number} (kept on the user). */
    static JSONArray cartOf(JSONObject u) {
        JSONArray c = u.getJSONArray("cart");
        if (c == null) u.put("cart", c = new JSONArray());
        return c;
    }

    static JSONObject line(JSONArray cart, int pid) {
        for (int i = 0; i < cart.size(); i++) {
            if (cart.getJSONObject(i).getIntValue("pid") == pid) return cart.getJSONObject(i);
        }
        return null;
    }

    static void checkStock(JSONObject p, int wid, int number) {
        if (number > ProductRoutes.stock(p, wid))
            throw fail(GOODS_STOCK_LIST_FAIL, "商品库存不足: " + p.getString("display_name"));
    }

    static void register(StubServer s) {
        s.route("/Order/UseraddTocart", r -> {
            JSONArray cart = cartOf(r.user());
            JSONObject p = ProductRoutes.product(s, r.intParam("pid"));
            int number = r.intOpt("goods_number", 1);
            if (number <= 0) throw fail(PARAM_CONTENT_ERROR, "参数不合法: goods_number");
            JSONObject l = line(cart, p.getIntValue("pid"));
            int total = number + (l == null ? 0 : l.getIntValue("goods_number"));
            checkStock(p, ProductRoutes.widOfRegion(s, r.intOpt("region_id", 0)), total);
            if (l == null) {
                cart.add(l = new JSONObject(true));
                l.put("pid", p.getIntValue("pid"));
            }
            l.put("goods_number", total);
            return ok(null);
        });
        s.route("/Order/Usermodifycart", r -> {
            JSONObject l = line(cartOf(r.user()), r.intParam("pid"));
            if (l == null) throw fail(CART_GOODS_IS_EXIST, "购物车不存在对应商品");
            int number = r.intParam("goods_number");
            if (number <= 0) throw fail(PARAM_CONTENT_ERROR, "参数不合法: goods_number");
            checkStock(ProductRoutes.product(s, l.getIntValue("pid")), ProductRoutes.widOfRegion(s, r.intOpt("region_id", 0)), number);
            l.put("goods_number", number);
            return ok(null);
        });
        s.route("/Order/Userdelcart", r -> {
            JSONArray cart = cartOf(r.user());
            JSONObject l = line(cart, r.intParam("pid"));
            if (l == null) throw fail(CART_GOODS_IS_EXIST, "购物车不存在对应商品");
            cart.remove(l);
            return ok(null);
        });
        s.route("/Order/UserClearCart", r -> {
            cartOf(r.user()).clear();
            return ok(null);
        });
        s.route("/Order/UsersCart", r -> ok(cart(s, cartOf(r.user()), r.intOpt("wid", 1))));
        // The cart that the given products {pid, goods_number} make ("buy now").
        s.route("/Activities/getActivityOnProduct", r -> {
            r.user();
            return ok(cart(s, lines(r.param("pids")), r.intOpt("wid", 1)));
        });
        s.route("/Order/updateOrderDetail", r -> {
            JSONObject u = r.user();
            JSONObject detail = JSON.parseObject(r.opt("order_detail", "{}"));
            JSONObject out = new JSONObject(true);
            out.put("order_detail", copy(price(s, u, lines(r.param("product_list")), orderWid(s, u, detail, r.intOpt("wid", 1)), detail), "_cart", "_bonus"));
            return ok(out);
        });
    }

    /** The warehouse of the order's address (order_detail's address_id); wid when it names none of the user's. */
    static int orderWid(StubServer s, JSONObject u, JSONObject detail, int wid) {
        JSONObject adr = UserRoutes.address(s, u.getIntValue("uid"), detail.getIntValue("address_id"));
        return adr != null ? ProductRoutes.widOfRegion(s, adr.getIntValue("city")) : wid;
    }

    /** Product lines from the app's JSON list [{"pid":..,"goods_number":..}] or a comma list of pids. */
    static JSONArray lines(String json) {
        if (!json.trim().startsWith("[")) {
            JSONArray out = new JSONArray();
            for (String pid : json.split(",")) out.add(JSON.parseObject("{\"pid\":" + pid.trim() + ",\"goods_number\":1}"));
            return out;
        }
        return JSON.parseArray(json);
    }

    /**
     * A cart as the app's UpdateShoppingCartList reads it: the products with their stock in the
     * warehouse, the promotions (active when the cart meets them), the product promotions and the
     * totals in order_info (goods_amount, discount, shipping_fee, final_amount, order_amount).
     */
    static JSONObject cart(StubServer s, JSONArray lines, int wid) {
        JSONArray products = new JSONArray();
        JSONArray productActivities = new JSONArray();
        double goods = 0, discount = 0;
        for (int i = 0; i < lines.size(); i++) {
            JSONObject l = lines.getJSONObject(i);
            JSONObject p = ProductRoutes.productJson(ProductRoutes.product(s, l.getIntValue("pid")), wid);
            int n = Math.max(1, l.getIntValue("goods_number"));
            p.put("goods_number", n);
            products.add(p);
            goods += p.getDoubleValue("stock_price") * n;
            for (JSONObject pa : s.list("product_promotions")) {
                if (pa.getIntValue("pid") != p.getIntValue("pid")) continue;
                JSONObject a = new JSONObject(true);
                a.put("pid", pa.getIntValue("pid"));
                a.put("comment", pa.getString("comment"));
                int gift = pa.getIntValue("gift_pid");
                a.put("product", gift > 0 ? ProductRoutes.productJson(ProductRoutes.product(s, gift), wid) : null);
                productActivities.add(a);
                // "every second one at half price"
                discount += (n / 2) * p.getDoubleValue("stock_price") / 2;
            }
        }
        JSONArray activities = new JSONArray();
        JSONArray chosen = new JSONArray();
        for (JSONObject pr : s.list("promotions")) {
            JSONObject a = new JSONObject(true);
            boolean active = !lines.isEmpty() && goods >= pr.getDoubleValue("min_amount");
            a.put("id", pr.getIntValue("id"));
            a.put("is_active", active ? 1 : 0);
            a.put("comment", pr.getString("comment"));
            a.put("abrev_icon", pr.getIntValue("abrev_icon"));
            JSONArray gifts = null;
            if (pr.getIntValue("gift_pid") > 0) {
                JSONObject g = ProductRoutes.productJson(ProductRoutes.product(s, pr.getIntValue("gift_pid")), wid);
                g.put("stock_price", 0);
                g.put("goods_number", 1);
                gifts = new JSONArray();
                gifts.add(g);
            }
            a.put("product", gifts);
            if (active) {
                discount += pr.getDoubleValue("reduce");
                chosen.add(pr.getIntValue("id"));
            }
            activities.add(a);
        }
        JSONObject rule = shippingRule(s, wid);
        double fee = lines.isEmpty() || goods - discount >= rule.getDoubleValue("free_from") ? 0 : rule.getDoubleValue("fee");
        if (!lines.isEmpty() && fee == 0) {
            JSONObject a = new JSONObject(true);
            a.put("id", 0);
            a.put("is_active", 1);
            a.put("comment", "满" + rule.getIntValue("free_from") + "元包邮");
            a.put("abrev_icon", 3);
            a.put("product", null);
            activities.add(a);
        }
        JSONObject info = new JSONObject(true);
        info.put("goods_amount", round2(goods));
        info.put("discount", round2(discount));
        info.put("shipping_fee", fee);
        info.put("final_amount", round2(goods - discount + fee));
        info.put("order_amount", round2(goods - discount + fee));
        JSONObject c = new JSONObject(true);
        c.put("product_list", products);
        c.put("cart_activities", activities);
        c.put("product_activities", productActivities);
        c.put("cart_chosen_activity", chosen);
        c.put("order_info", info);
        return c;
    }

    static JSONObject shippingRule(StubServer s, int wid) {
        JSONObject rule = s.find("shipping", "wid", wid);
        return rule != null ? rule : s.list("shipping").get(0);
    }

    /**
     * Prices an order as the app's UpdateOrderOutput reads it: the cart's final amount less the
     * coupon (bonus = ubid), the points (multiples of 100, 100 points = 1 yuan, at most half of the
     * rest) and the gift cards (gift_card [{gcid, amount}], each giving what it holds up to what is
     * left), leaving order_amount to pay. Internal keys (starting with '_') carry the cart along.
     */
    static JSONObject price(StubServer s, JSONObject u, JSONArray lines, int wid, JSONObject detail) {
        JSONObject cart = cart(s, lines, wid);
        JSONObject info = cart.getJSONObject("order_info");
        double fin = info.getDoubleValue("final_amount");
        int uid = u.getIntValue("uid");
        double bonusDisc = 0;
        int ubid = detail.getIntValue("bonus");
        if (ubid > 0) {
            JSONObject b = s.find("bonuses", "ubid", ubid);
            if (b == null || b.getIntValue("uid") != uid || b.getIntValue("used") == 1) throw fail(70015, "优惠券不属于指定用户");
            if (b.getLongValue("use_end_date") < now()) throw fail(70012, "优惠券已过期");
            if (b.getDoubleValue("min_amount") > fin) throw fail(70018, "优惠券不适用");
            bonusDisc = Math.min(b.getIntValue("type_money"), fin);
        }
        int points = detail.getIntValue("points");
        if (points < 0 || points % 100 != 0) throw fail(50006, "使用积分额度错误，必须是100的整数倍");
        if (points > u.getIntValue("points")) throw fail(70017, "账户积分不足");
        points = Math.min(points, (int) ((fin - bonusDisc) / 2) * 100);
        double left = fin - bonusDisc - points / 100.0;
        double cards = 0;
        JSONArray applied = new JSONArray();
        JSONArray asked = detail.getJSONArray("gift_card");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            JSONObject a = asked.getJSONObject(i);
            JSONObject gc = s.find("giftcards", "gcid", a.getIntValue("gcid"));
            if (gc == null || gc.getIntValue("uid") != uid) throw fail(70016, "礼品卡不属于指定用户");
            double want = a.getDoubleValue("amount") > 0 ? a.getDoubleValue("amount") : gc.getDoubleValue("balance");
            double take = round2(Math.max(0, Math.min(Math.min(want, gc.getDoubleValue("balance")), left)));
            left -= take;
            cards += take;
            JSONObject o = new JSONObject(true);
            o.put("gcid", gc.getIntValue("gcid"));
            o.put("amount", take);
            applied.add(o);
        }
        JSONObject out = new JSONObject(true);
        out.put("goods_amount", info.get("goods_amount"));
        out.put("discount", info.get("discount"));
        out.put("shipping_fee", info.get("shipping_fee"));
        out.put("final_amount", fin);
        out.put("bonus_disc", round2(bonusDisc));
        out.put("credit_amount", points / 100.0);
        out.put("points", points);
        out.put("giftcard_amount", round2(cards));
        out.put("gift_card", applied);
        out.put("order_amount", round2(Math.max(0, left)));
        out.put("_cart", cart);
        out.put("_bonus", ubid);
        return out;
    }
}
