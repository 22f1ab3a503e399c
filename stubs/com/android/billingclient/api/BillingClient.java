/**
 * Stand-in for Google Play Billing (outside service): the client the SDK drives. It knows the
 * products of its small data file (products.json beside this file) and answers their details; a
 * purchase is answered unpaid (USER_CANCELED), unless code under src/test has switched it to paid.
 * A paid purchase is signed with the data file's key and stays owned until it is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingClient {
    private static final String TAG = "BillingStandIn";

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** Switched only by test code (same package, under src/test). */
    static boolean paid = false;
    /** Purchases of the Play account that are not consumed yet (they outlive a client). */
    static final List<Purchase> owned = new ArrayList<>();
    private static JSONObject data;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Has no effect here. The real builder requires this call, and its build throws
         * IllegalArgumentException without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and always reports OK on the main looper. The real client binds to the Play
     * service, and that can fail or disconnect later.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * Here the client can be started again. The real client cannot be reused after endConnection;
     * a later startConnection reports SERVICE_DISCONNECTED.
     */
    public void endConnection() {
        ready = false;
    }

    /**
     * Once connected, any feature name counts as supported. The real client answers
     * FEATURE_NOT_SUPPORTED for features the device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            JSONObject item = find(p.productId, p.productType);
            if (item != null) {
                list.add(new ProductDetails(item));
            }
        }
        final BillingResult result = connected();
        main.post(() -> l.onProductDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? list : new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            JSONObject item = find(sku, params.type);
            if (item != null) {
                list.add(new SkuDetails(item));
            }
        }
        final BillingResult result = connected();
        main.post(() -> l.onSkuDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? list : null));
    }

    /**
     * Shows no purchase screen. The outcome is chosen from owned and paid and posted to the
     * listener, and the call itself returns OK once the checks above pass.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return connected();
        }
        if (params.products == null || params.products.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product given.");
        }
        final ProductDetails product = params.products.get(0).productDetails;
        if (find(product.getProductId(), product.getProductType()) == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable.");
        }
        final BillingResult result;
        final List<Purchase> purchases;
        if (ownedPurchase(product.getProductId()) != null) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            purchases = null;
        } else if (!paid) {
            Log.i(TAG, "purchase of " + product.getProductId() + " not paid");
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid.");
            purchases = null;
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + UUID.randomUUID());
                json.put("packageName", context.getPackageName());
                json.put("productId", product.getProductId());
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("quantity", 1);
                json.put("obfuscatedAccountId", params.accountId);
                json.put("obfuscatedProfileId", params.profileId);
                json.put("acknowledged", false);
                String text = json.toString();
                Purchase purchase = new Purchase(text, sign(text));
                owned.add(purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        main.post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        BillingResult result = connected();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    result = new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        final BillingResult answer = result;
        main.post(() -> l.onConsumeResponse(answer, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final BillingResult result = connected();
        final List<Purchase> list = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK && ProductType.INAPP.equals(params.productType)) {
            list.addAll(owned);
        }
        main.post(() -> l.onQueryPurchasesResponse(result, list));
    }

    private BillingResult connected() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    private static Purchase ownedPurchase(String productId) {
        for (Purchase p : owned) {
            if (productId.equals(p.getProductId())) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject find(String productId, String type) {
        JSONArray products = data().optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject item = products.optJSONObject(i);
            if (item.optString("productId").equals(productId) && item.optString("type").equals(type)) {
                return item;
            }
        }
        return null;
    }

    /** HMAC-SHA256 of the purchase JSON with the data file's key, in Base64 (the server checks it). */
    static String sign(String text) throws Exception {
        // The real Play store signs purchase data with RSA (SHA1withRSA), and it is checked with
        // the app's public key. This stub uses a shared secret instead.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(data().getString("signingKey").getBytes("UTF-8"), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("billing stand-in: products.json unreadable", e);
            }
        }
        return data;
    }
}
