package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the platform-server replacement (see PlatformServer): payment and the binding reward.
 * pay/orderInfo makes an unpaid order for a product of the catalogue (price and currency must
 * match it); pay/verifyOrder checks each Google purchase (signature with the billing key, the
 * order it names, the user, the product, purchased state) and pays its order once;
 * pay/verifyFreeProduct delivers a free (promo) purchase once; user/bindMobileGift gives a role
 * the reward for a bound phone once. Seed data: the data file's "pay" key (billing key, products,
 * binding reward); orders live in data() under "pay"/"orders" by SDK order number.
 */
public final class PayPaths {

    public static final int UNKNOWN_PRODUCT = 43001;
    public static final int AMOUNT_MISMATCH = 43002;
    public static final int ALREADY_DONE = 43003;
    public static final int PHONE_NOT_BOUND = 43004;

    /** verifyOrder item status: paid now, refused, paid before */
    static final String PAID = "1", REFUSED = "2", PAID_BEFORE = "3";

    private PayPaths() {
    }

    public static void register(final PlatformServer s) {
        s.on("pay/orderInfo", c -> {
            Account a = s.user(c);
            JSONObject pay = s.data().getJSONObject("pay");
            JSONObject product = pay.getJSONObject("products").optJSONObject(c.str("pi"));
            if (product == null) {
                throw new Failure(UNKNOWN_PRODUCT, "Unknown product " + c.str("pi"));
            }
            if (!product.getString("currency").equals(c.str("u"))
                    || new BigDecimal(product.getString("price")).compareTo(new BigDecimal(c.str("pa"))) != 0) {
                throw new Failure(AMOUNT_MISMATCH, "The amount does not match the product");
            }
            if (c.str("co").isEmpty()) {
                throw new Failure(PlatformServer.BAD_REQUEST, "No game order number");
            }
            int next = pay.getInt("next_order");
            pay.put("next_order", next + 1);
            String no = "MG" + next;
            pay.getJSONObject("orders").put(no, new JSONObject().put("sdk_orderno", no).put("user_id", a.userId)
                    .put("co", c.str("co")).put("pi", c.str("pi")).put("pa", product.getString("price"))
                    .put("u", c.str("u")).put("gm", c.str("gm")).put("gp", c.str("gp")).put("ge", c.str("ge"))
                    .put("ps", c.str("ps")).put("cr", c.str("cr")).put("status", "unpaid"));
            return new JSONObject().put("sdk_orderno", no).put("money", c.str("gm"));
        });
        s.on("pay/verifyOrder", c -> {
            Account a = s.user(c);
            JSONObject orders = s.data().getJSONObject("pay").getJSONObject("orders");
            JSONArray items = new JSONArray(c.str("oi"));
            JSONArray answer = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject purchase = item.getJSONObject("data");
                JSONObject order = orders.optJSONObject(item.optString("mg_orderid"));
                String status = REFUSED;
                if (order != null && order.getString("user_id").equals(a.userId)
                        && order.getString("sdk_orderno").equals(purchase.optString("obfuscatedProfileId"))
                        && order.getString("pi").equals(purchase.optString("productId"))
                        && purchase.optInt("purchaseState", -1) == 0
                        && signed(s, purchase.toString(), item.optString("sign"))) {
                    if ("paid".equals(order.getString("status"))) {
                        status = PAID_BEFORE;
                    } else {
                        status = PAID;
                        order.put("status", "paid").put("google_order_id", purchase.optString("orderId"))
                                .put("purchase_token", purchase.optString("purchaseToken"));
                    }
                }
                answer.put(new JSONObject().put("status", status)
                        .put("unit", order == null ? "" : order.getString("u"))
                        .put("order", order == null ? "" : order.getString("co"))
                        .put("price", order == null ? "0" : order.getString("pa"))
                        .put("cp_roleid", order == null ? "" : order.getString("cr")));
            }
            return answer;
        });
        s.on("pay/verifyFreeProduct", c -> {
            Account a = s.user(c);
            JSONObject pay = s.data().getJSONObject("pay");
            JSONObject purchase = new JSONObject(c.str("fpi"));
            if (!signed(s, purchase.toString(), c.str("fpi_sign")) || !purchase.optString("orderId").isEmpty()
                    || !pay.getJSONObject("products").has(purchase.optString("productId"))) {
                throw new Failure(PlatformServer.BAD_REQUEST, "Not a free purchase of this game");
            }
            JSONObject free = pay.getJSONObject("free_deliveries");
            if (free.has(purchase.optString("purchaseToken"))) {
                throw new Failure(ALREADY_DONE, "This free product was delivered already");
            }
            free.put(purchase.optString("purchaseToken"), new JSONObject().put("user_id", a.userId)
                    .put("product", purchase.optString("productId")).put("ps", c.str("ps")).put("cr", c.str("cr")));
            return new JSONArray();
        });
        s.on("user/bindMobileGift", c -> {
            Account a = s.user(c);
            if (a.mobile == null || a.mobile.isEmpty()) {
                throw new Failure(PHONE_NOT_BOUND, "Please bind your phone first");
            }
            if (c.str("cr").isEmpty()) {
                throw new Failure(PlatformServer.BAD_REQUEST, "No role given");
            }
            JSONObject got = a.extra.optJSONObject("binding_reward");
            if (got == null) {
                got = new JSONObject();
                a.extra.put("binding_reward", got);
            }
            String role = c.str("ps") + "/" + c.str("cr");
            if (got.has(role)) {
                throw new Failure(ALREADY_DONE, "The reward was received already");
            }
            JSONArray items = s.data().getJSONObject("pay").getJSONArray("binding_reward");
            got.put(role, items);
            return items;
        });
    }

    /** the Base64 HMAC-SHA256 of the purchase JSON with the billing key, as Play's stand-in signs it */
    private static boolean signed(PlatformServer s, String json, String sign) throws Exception {
        // Google Play signs the purchase JSON with RSA (SHA1withRSA), and apps check that Base64
        // signature against the app's public key. This check instead recomputes an HMAC-SHA256
        // with a shared billing key and compares the two strings, so only signatures made with
        // that same key pass.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s.data().getJSONObject("pay").getString("billing_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8))).equals(sign);
    }
}
