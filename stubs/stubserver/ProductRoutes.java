/*
 * Stand-in for the shop's server (not served here), written for the app's runs and tests: the
 * product paths (hot keywords, search, tags, detail, "guess you like", stock, follows).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.function.Predicate;

import static stubserver.StubServer.*;

class ProductRoutes {

    /** The warehouse serving a region (seed region_wid; warehouse 1 for other regions). */
    static int widOfRegion(StubServer s, int regionId) {
        JSONObject map = s.db.getJSONObject("region_wid");
        return map != null && map.containsKey(String.valueOf(regionId)) ? map.getIntValue(String.valueOf(regionId)) : 1;
    }

    /** Stock of a product in a warehouse: none for wid 0 (no delivery); another unknown one counts as warehouse 1. */
    static int stock(JSONObject p, int wid) {
        JSONObject st = p.getJSONObject("stock");
        if (wid == 0) return 0;
        return st.containsKey(String.valueOf(wid)) ? st.getIntValue(String.valueOf(wid)) : st.getIntValue("1");
    }

    static JSONObject product(StubServer s, int pid) {
        JSONObject p = s.find("products", "pid", pid);
        if (p == null) throw fail(40002, "货品id不存在");
        return p;
    }

    /** The product as the app's Product model reads it, with its stock in the warehouse. */
    static JSONObject productJson(JSONObject p, int wid) {
        JSONObject o = copy(p, "stock", "tags");
        o.put("keep_number", stock(p, wid));
        return o;
    }

    static JSONArray products(StubServer s, int wid, Predicate<JSONObject> which) {
        JSONArray out = new JSONArray();
        for (JSONObject p : s.list("products")) {
            if (which.test(p)) out.add(productJson(p, wid));
        }
        return out;
    }

    static void register(StubServer s) {
        s.route("/Keyword/getlist", r -> ok(s.db.getJSONArray("keywords")));
        s.route("/Product/UserSearch", r -> {
            String key = r.param("key_words").trim();
            int wid = widOfRegion(s, r.intOpt("region_id", 0));
            return ok(products(s, wid, p -> p.getString("display_name").contains(key) || p.getString("brief").contains(key)));
        });
        s.route("/Tags/taglist", r -> {
            int isShow = r.intOpt("is_show", -1);
            JSONArray out = new JSONArray();
            for (JSONObject t : s.list("tags")) {
                if (isShow < 0 || t.getIntValue("is_show") == isShow) out.add(t);
            }
            return ok(out);
        });
        s.route("/Tags/productsByTag", r -> {
            int tag = r.intParam("id");
            if (s.find("tags", "id_", tag) == null) throw fail(PARAM_CONTENT_ERROR, "参数不合法: id");
            JSONArray out = products(s, widOfRegion(s, r.intOpt("region_id", 0)), p -> p.getJSONArray("tags").contains(tag));
            int order = r.intOpt("orderby", 0);
            if (order == 1 || order == 2) {
                out.sort((a, b) -> Double.compare(((JSONObject) a).getDoubleValue("stock_price"), ((JSONObject) b).getDoubleValue("stock_price")) * (order == 1 ? 1 : -1));
            }
            return ok(out);
        });
        s.route("/Product/getProductDetail", r -> {
            JSONObject p = productJson(product(s, r.intParam("pid")), widOfRegion(s, r.intOpt("city", 0)));
            JSONObject u = s.find("users", "uid", r.intOpt("uid", 0));
            p.put("is_follow", u != null && follows(u).contains(p.getIntValue("pid")) ? 1 : 0);
            return ok(p);
        });
        // "Guess you like": the products in stock in the region's warehouse, a page at a time.
        s.route("/Product/getUserPreferences", r -> {
            int wid = widOfRegion(s, r.intOpt("region_id", 0));
            JSONArray all = products(s, wid, p -> stock(p, wid) > 0);
            int limits = r.intOpt("limits", 10), page = Math.max(1, r.intOpt("page", 1));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * limits; i < all.size() && i < page * limits; i++) out.add(all.get(i));
            return ok(out);
        });
        // Stock rows in the order of the asked pids.
        s.route("/Product/stocklist", r -> {
            int wid = r.intParam("wid");
            JSONArray out = new JSONArray();
            for (String pid : r.param("pid").split(",")) {
                JSONObject p = product(s, Integer.parseInt(pid.trim()));
                JSONObject st = new JSONObject(true);
                st.put("pid", p.getIntValue("pid"));
                st.put("display_name", p.getString("display_name"));
                st.put("keep_number", stock(p, wid));
                out.add(st);
            }
            return ok(out);
        });
        s.route("/Users/getUserIntrest", r -> {
            JSONArray f = follows(r.user());
            return ok(products(s, widOfRegion(s, r.intOpt("region_id", 0)), p -> f.contains(p.getIntValue("pid"))));
        });
        s.route("/Users/UserAddIntrest", r -> {
            JSONArray f = follows(r.user());
            int pid = product(s, r.intParam("pid")).getIntValue("pid");
            if (f.contains(pid)) throw fail(20110, "用户已关注此商品，不能重复关注");
            f.add(pid);
            return ok(null);
        });
        s.route("/Users/delUserIntrest", r -> {
            follows(r.user()).remove((Object) r.intParam("pid"));
            return ok(null);
        });
    }

    /** The pids the user follows (kept on the user). */
    static JSONArray follows(JSONObject u) {
        JSONArray f = u.getJSONArray("follows");
        if (f == null) u.put("follows", f = new JSONArray());
        return f;
    }
}
