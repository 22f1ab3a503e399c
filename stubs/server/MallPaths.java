package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

/**
 * Part of the platform-server replacement (see PlatformServer): the account centre's gifts,
 * coupons, VIP gift and point mall. Seed data: the data file's "mall" key (gifts with their stock,
 * coupons, points of the VIP gift per level, goods types and goods); the stock a claim or exchange
 * takes is kept there. Each account's gifts, coupons, VIP gift claims and goods counts live in its
 * extra under "mall"; its points and point orders are the centre's (CentrePaths.me), its roles
 * the game's (GamePaths.state), its level follows its exp like the level page's.
 */
public final class MallPaths {

    public static final int ALREADY_CLAIMED = 44001;
    public static final int NONE_LEFT = 44002;
    public static final int NOT_ALLOWED = 44003;
    public static final int NOT_ENOUGH_POINTS = 44004;
    public static final int UNKNOWN = 44005;

    private MallPaths() {
    }

    public static void register(final PlatformServer s) {
        s.on("gift/allGiftsInfo", c -> {
            JSONObject mine = state(s.user(c)).getJSONObject("gifts");
            JSONArray out = new JSONArray();
            JSONArray gifts = seed(s).getJSONArray("gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject g = gifts.getJSONObject(i);
                int total = g.getInt("total");
                out.put(giftInfo(g).put("get_condition", g.getString("get_condition"))
                        .put("surplus_quantity", String.valueOf((total - g.getInt("claimed")) * 100 / total))
                        .put("status", mine.has(g.getString("gift_id")) ? "1" : "0"));
            }
            return out;
        });
        s.on("gift/myGiftsInfo", c -> {
            JSONObject mine = state(s.user(c)).getJSONObject("gifts");
            JSONArray out = new JSONArray();
            for (Iterator<String> it = mine.keys(); it.hasNext(); ) {
                String id = it.next();
                out.put(giftInfo(find(seed(s).getJSONArray("gifts"), "gift_id", id)).put("lbm", mine.getString(id)));
            }
            return out;
        });
        s.on("gift/getGift", c -> {
            JSONObject mine = state(s.user(c)).getJSONObject("gifts");
            JSONObject g = find(seed(s).getJSONArray("gifts"), "gift_id", c.str("gi"));
            if (mine.has(c.str("gi"))) {
                throw new Failure(ALREADY_CLAIMED, "You have already claimed this gift");
            }
            if (g.getInt("claimed") >= g.getInt("total")) {
                throw new Failure(NONE_LEFT, "This gift has all been claimed");
            }
            String code = g.getString("code_prefix") + "-" + newCode();
            g.put("claimed", g.getInt("claimed") + 1);
            mine.put(c.str("gi"), code);
            return new JSONObject().put("gift_name", g.getString("gift_name")).put("lbm", code);
        });

        s.on("user/couponList", c -> {
            JSONObject owned = state(s.user(c)).getJSONObject("coupons");
            JSONArray out = new JSONArray();
            if (c.num("lt") == 3) {
                for (Iterator<String> it = owned.keys(); it.hasNext(); ) {
                    out.put(new JSONObject(owned.getJSONObject(it.next()).toString()));
                }
                return out;
            }
            // 1 (the popup after login) and 2 (the coupon page): the coupons not received yet
            JSONArray coupons = seed(s).getJSONArray("coupons");
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject k = coupons.getJSONObject(i);
                if (!owned.has(k.getString("coupon_id"))) {
                    out.put(new JSONObject(k.toString()).put("user_coupon_id", "").put("use_num", "0"));
                }
            }
            return out;
        });
        s.on("user/saveUserCoupon", c -> {
            JSONObject owned = state(s.user(c)).getJSONObject("coupons");
            JSONObject k = find(seed(s).getJSONArray("coupons"), "coupon_id", c.str("ci"));
            if (owned.has(c.str("ci"))) {
                throw new Failure(ALREADY_CLAIMED, "You have already received this coupon");
            }
            owned.put(c.str("ci"), new JSONObject(k.toString()).put("user_coupon_id", newCode()).put("use_num", "0"));
            return new JSONArray();
        });

        s.on("user/roleInfo", c -> {
            JSONObject roles = GamePaths.state(s.user(c)).getJSONObject("roles");
            JSONObject byServer = new JSONObject();
            for (Iterator<String> it = roles.keys(); it.hasNext(); ) {
                JSONObject r = roles.getJSONObject(it.next());
                String ps = r.getString("server_no");
                JSONObject server = byServer.optJSONObject(ps);
                if (server == null) {
                    JSONObject known = s.data().getJSONObject("game").getJSONObject("servers").optJSONObject(ps);
                    server = new JSONObject().put("id", ps).put("value", known != null ? known.getString("name") : r.optString("server_name"))
                            .put("childs", new JSONArray());
                    byServer.put(ps, server);
                }
                server.getJSONArray("childs").put(new JSONObject().put("id", r.getString("role_id")).put("value", r.optString("role_name")));
            }
            JSONArray out = new JSONArray();
            for (Iterator<String> it = byServer.keys(); it.hasNext(); ) {
                out.put(byServer.get(it.next()));
            }
            return out;
        });
        s.on("user/exchangeGift", c -> {
            Account a = s.user(c);
            String key = c.str("ps") + "/" + c.str("cr");
            if (!GamePaths.state(a).getJSONObject("roles").has(key)) {
                throw new Failure(GamePaths.NO_ROLE, "The role has not entered the game");
            }
            JSONObject me = CentrePaths.me(s, a);
            int points = seed(s).getJSONArray("vip_gift_points").optInt(level(s, me.optInt("user_exp")));
            if (points <= 0) {
                throw new Failure(NOT_ALLOWED, "Your VIP level has no gift");
            }
            // one gift per role and gift bag: a higher gift bag (more points) can be claimed again
            JSONObject claims = state(a).getJSONObject("vip_gifts");
            if (claims.optInt(key) >= points) {
                throw new Failure(ALREADY_CLAIMED, "This role has already claimed the VIP gift");
            }
            claims.put(key, points);
            me.put("user_points", me.optInt("user_points") + points);
            return new JSONArray();
        });

        s.on("point/goodsType", c -> {
            s.user(c);
            return new JSONArray(seed(s).getJSONArray("goods_types").toString());
        });
        s.on("point/goodsList", c -> {
            JSONObject counts = state(s.user(c)).getJSONObject("goods");
            JSONArray out = new JSONArray();
            JSONArray goods = seed(s).getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                if (g.getInt("type") == c.num("gt")) {
                    JSONObject n = count(counts, g.getString("id"));
                    // limit and single_limit carry the user's own exchanges in all and today
                    out.put(new JSONObject(g.toString()).put("limit", String.valueOf(n.getInt("all")))
                            .put("single_limit", String.valueOf(n.getInt("today"))));
                }
            }
            return out;
        });
        s.on("point/exchange", c -> {
            Account a = s.user(c);
            JSONObject g = find(seed(s).getJSONArray("goods"), "id", c.str("gi"));
            JSONObject n = count(state(a).getJSONObject("goods"), c.str("gi"));
            JSONObject me = CentrePaths.me(s, a);
            int point = g.getInt("point");
            boolean real = g.getInt("is_virtual") == 0;
            if (g.getInt("used") >= g.getInt("total")) {
                throw new Failure(NONE_LEFT, "Out of stock");
            }
            if (n.getInt("all") >= g.getInt("user_limit") || n.getInt("today") >= g.getInt("daily_limit")) {
                throw new Failure(NOT_ALLOWED, "Exchange limit reached");
            }
            if (me.optInt("user_points") < point) {
                throw new Failure(NOT_ENOUGH_POINTS, "Not enough points");
            }
            if (real && (c.str("rn").isEmpty() || c.str("m").isEmpty() || c.str("ad").isEmpty())) {
                throw new Failure(PlatformServer.BAD_REQUEST, "Name, phone and address are needed");
            }
            me.put("user_points", me.optInt("user_points") - point);
            g.put("used", String.valueOf(g.getInt("used") + 1));
            n.put("all", n.getInt("all") + 1).put("today", n.getInt("today") + 1);
            String order = "P" + System.currentTimeMillis() + newCode().substring(0, 4);
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JSONArray orders = me.optJSONArray("point_orders");
            if (orders == null) {
                orders = new JSONArray();
                me.put("point_orders", orders);
            }
            orders.put(new JSONObject().put("platform_orderno", order).put("goods_id", g.getString("id"))
                    .put("goods_name", g.getString("name")).put("receive_name", c.str("rn")).put("mobile", c.str("m"))
                    .put("address", c.str("ad")).put("add_time", now).put("point", String.valueOf(point)));
            return new JSONObject().put("order_no", order).put("gift_code", real ? "" : g.optString("code_prefix") + "-" + newCode());
        });
    }

    /** the account's gifts (id to code), coupons (id to coupon), VIP gift claims and goods counts */
    static JSONObject state(Account a) throws JSONException {
        JSONObject st = a.extra.optJSONObject("mall");
        if (st == null) {
            st = new JSONObject().put("gifts", new JSONObject()).put("coupons", new JSONObject())
                    .put("vip_gifts", new JSONObject()).put("goods", new JSONObject());
            a.extra.put("mall", st);
        }
        return st;
    }

    private static JSONObject seed(PlatformServer s) throws JSONException {
        return s.data().getJSONObject("mall");
    }

    private static JSONObject find(JSONArray items, String idKey, String id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(idKey).equals(id)) {
                return items.getJSONObject(i);
            }
        }
        throw new Failure(UNKNOWN, "No such item: " + id);
    }

    private static JSONObject giftInfo(JSONObject g) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"gift_id", "gift_name", "start_time", "end_time", "gift_description"}) {
            o.put(k, g.getString(k));
        }
        return o;
    }

    /** the user's exchanges of one goods, in all and today (the day count starts again each day) */
    private static JSONObject count(JSONObject counts, String id) throws JSONException {
        JSONObject n = counts.optJSONObject(id);
        String today = LocalDate.now().toString();
        if (n == null) {
            n = new JSONObject().put("all", 0);
            counts.put(id, n);
        }
        if (!today.equals(n.optString("day"))) {
            n.put("day", today).put("today", 0);
        }
        return n;
    }

    /** the VIP level of an exp: the number of thresholds of the centre's level_exp it has passed */
    private static int level(PlatformServer s, int exp) throws JSONException {
        JSONArray levels = s.data().getJSONObject("centre").getJSONArray("level_exp");
        int lv = 0;
        for (int i = 1; i < levels.length(); i++) {
            if (exp >= levels.getInt(i)) {
                lv = i;
            }
        }
        return lv;
    }

    private static String newCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase(Locale.ENGLISH);
    }
}
