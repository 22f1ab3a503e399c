/** Stand-in for Google Play Billing (outside service): a purchase, kept as its JSON and signature as Play hands them over. */
package com.android.billingclient.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        String id = json.optString("orderId");
        return TextUtils.isEmpty(id) ? null : id;
    }

    String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** The JSON's purchaseState is 0 for purchased and 4 for pending. */
    public int getPurchaseState() {
        // Only 0 and 4 are mapped here, so a missing purchaseState (default 1) or any other value
        // gives UNSPECIFIED_STATE, whereas Play Billing reports PURCHASED for every value but 4.
        switch (json.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(json.optString("obfuscatedAccountId", null), json.optString("obfuscatedProfileId", null));
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
