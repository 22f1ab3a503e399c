package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Iterator;

/**
 * Part of the platform-server replacement (see PlatformServer): the account centre's paths (user
 * info and daily sign-in, news banners and tasks, service info, records, password change, guest
 * upgrade, email and phone binding). Seed data: the data file's "centre" key; each account's
 * centre state (points, exp, sign-in day, coin and point records) lives in its extra under
 * "centre". Recharge records add the account's orders of the pay paths; the red dots follow the
 * gifts and coupons of the mall paths.
 */
public final class CentrePaths {

    public static final int WRONG_CODE = 41001;
    public static final int TAKEN = 41002;
    public static final int REFUSED = 41003;

    private CentrePaths() {
    }

    public static void register(final PlatformServer s) {
        s.on("user/getUserInfo", c -> {
            Account a = s.user(c);
            JSONObject me = me(s, a);
            int exp = me.optInt("user_exp");
            JSONObject d = new JSONObject();
            d.put("username", a.userName);
            d.put("bind_email", a.email == null ? "" : a.email);
            d.put("mobile", a.mobile == null ? "" : a.mobile);
            d.put("user_points", String.valueOf(me.optInt("user_points")));
            d.put("user_exp", String.valueOf(exp));
            d.put("user_level", String.valueOf(level(s, exp)));
            d.put("exp_info", expInfo(s).toString());
            d.put("add_time", me.optString("add_time"));
            d.put("is_sign", today().equals(me.optString("sign_day")) ? "1" : "0");
            d.put("is_get_gift", giftLeft(s, a) ? "1" : "0");
            d.put("is_get_coupon", couponLeft(s, a) ? "1" : "0");
            return d;
        });
        s.on("user/signIn", c -> {
            JSONObject me = me(s, s.user(c));
            if (today().equals(me.optString("sign_day"))) {
                throw new Failure(REFUSED, "Already signed in today");
            }
            int point = seed(s).getInt("sign_in_points");
            me.put("sign_day", today());
            me.put("user_points", me.optInt("user_points") + point);
            return new JSONObject().put("point", String.valueOf(point));
        });
        s.on("user/taskList", c -> {
            s.user(c);
            return new JSONArray(seed(s).getJSONArray("tasks").toString());
        });
        s.on("sdk/banner", c -> {
            s.user(c);
            return new JSONArray(seed(s).getJSONArray("banners").toString());
        });
        s.on("game/serviceInfo", c -> {
            s.user(c);
            return new JSONObject(seed(s).getJSONObject("service").toString());
        });
        s.on("user/orderList", c -> {
            Account a = s.user(c);
            JSONArray out = new JSONArray(me(s, a).getJSONArray("orders").toString());
            JSONObject orders = s.data().getJSONObject("pay").getJSONObject("orders");
            for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
                JSONObject o = orders.getJSONObject(it.next());
                if (o.getString("user_id").equals(a.userId)) {
                    out.put(new JSONObject().put("order_no", o.getString("sdk_orderno")).put("order_amt", o.getString("pa"))
                            .put("pay_status", "paid".equals(o.getString("status")) ? "2" : "1")
                            .put("add_time", o.optString("add_time")));
                }
            }
            return out;
        });
        s.on("user/coinDetail", c -> me(s, s.user(c)).getJSONArray("coins"));
        s.on("point/orderList", c -> me(s, s.user(c)).getJSONArray("point_orders"));

        s.on("user/modifyUserPassword", c -> {
            Account a = s.user(c);
            if (!c.str("pw").equals(a.passwd)) {
                throw new Failure(REFUSED, "Wrong old password");
            }
            if (c.str("np").isEmpty() || !c.str("np").equals(c.str("rp"))) {
                throw new Failure(REFUSED, "The new passwords differ");
            }
            a.passwd = c.str("np");
            return null;
        });

        s.on("user/sendUpgradeCode", c -> {
            free(s, guest(s.user(c)), c.str("e"));
            s.makeCode(c.str("e"));
            return null;
        });
        s.on("user/accountUpgrade", c -> {
            Account a = guest(s.user(c));
            String e = c.str("e");
            free(s, a, e);
            checkCode(s, e, c.str("ac"));
            a.type = 0;
            a.userName = e;
            a.email = e;
            a.passwd = c.str("pw");
            return null;
        });
        s.on("user/sendMobileCode", c -> {
            free(s, s.user(c), c.str("m"));
            s.makeCode(c.str("m"));
            return null;
        });
        s.on("user/accountMobileUpgrade", c -> {
            Account a = guest(s.user(c));
            String m = c.str("m");
            free(s, a, m);
            checkCode(s, m, c.str("ac"));
            a.type = 3;
            a.userName = m;
            a.mobile = m;
            a.areaCode = c.str("cc");
            a.passwd = c.str("pw");
            return null;
        });
        s.on("user/bindEmail", c -> {
            free(s, s.user(c), c.str("e"));
            s.makeCode(c.str("e"));
            return null;
        });
        s.on("user/verifyEmail", c -> {
            Account a = s.user(c);
            free(s, a, c.str("e"));
            checkCode(s, c.str("e"), c.str("ac"));
            a.email = c.str("e");
            return null;
        });
        s.on("user/bindMobile", c -> {
            Account a = s.user(c);
            free(s, a, c.str("m"));
            checkCode(s, c.str("m"), c.str("ac"));
            a.mobile = c.str("m");
            return null;
        });
    }

    /** the account's centre state, made from the seed's entry for its name (or the default) */
    public static JSONObject me(PlatformServer s, Account a) throws JSONException {
        JSONObject me = a.extra.optJSONObject("centre");
        if (me == null) {
            JSONObject users = seed(s).getJSONObject("users");
            JSONObject from = users.optJSONObject(a.userName);
            me = new JSONObject((from != null ? from : users.getJSONObject("")).toString());
            a.extra.put("centre", me);
        }
        return me;
    }

    private static JSONObject seed(PlatformServer s) throws JSONException {
        return s.data().getJSONObject("centre");
    }

    /** the level is the number of thresholds the experience has passed, the first being 0 */
    private static int level(PlatformServer s, int exp) throws JSONException {
        JSONArray levels = seed(s).getJSONArray("level_exp");
        int lv = 0;
        for (int i = 1; i < levels.length(); i++) {
            if (exp >= levels.getInt(i)) {
                lv = i;
            }
        }
        return lv;
    }

    private static JSONArray expInfo(PlatformServer s) throws JSONException {
        JSONArray levels = seed(s).getJSONArray("level_exp");
        JSONArray out = new JSONArray();
        for (int i = 0; i < levels.length(); i++) {
            out.put(new JSONObject().put("exp", String.valueOf(levels.getInt(i))));
        }
        return out;
    }

    /** a gift with stock left that the account has not claimed (the gift page's red dot) */
    private static boolean giftLeft(PlatformServer s, Account a) throws JSONException {
        JSONObject mine = MallPaths.state(a).getJSONObject("gifts");
        JSONArray gifts = s.data().getJSONObject("mall").getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            if (g.getInt("claimed") < g.getInt("total") && !mine.has(g.getString("gift_id"))) {
                return true;
            }
        }
        return false;
    }

    /** a coupon the account has not received yet (the coupon page's red dot) */
    private static boolean couponLeft(PlatformServer s, Account a) throws JSONException {
        JSONObject owned = MallPaths.state(a).getJSONObject("coupons");
        JSONArray coupons = s.data().getJSONObject("mall").getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (!owned.has(coupons.getJSONObject(i).getString("coupon_id"))) {
                return true;
            }
        }
        return false;
    }

    private static Account guest(Account a) throws Failure {
        if (a.type != 2) {
            throw new Failure(REFUSED, "Only a guest account can be upgraded");
        }
        return a;
    }

    /** an address is taken when another account than the caller holds it */
    private static void free(PlatformServer s, Account self, String name) throws Failure {
        if (name.isEmpty()) {
            throw new Failure(REFUSED, "Missing email or phone");
        }
        Account holder = s.findByName(name);
        if (holder != null && holder != self) {
            throw new Failure(TAKEN, "Already used by another account");
        }
    }

    private static void checkCode(PlatformServer s, String target, String code) throws Failure {
        if (code.isEmpty() || !code.equals(s.code(target))) {
            throw new Failure(WRONG_CODE, "Wrong verification code");
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
