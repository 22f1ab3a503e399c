/** Stand-in for Google Play Billing (outside service): a SKU's details (older API), read from the stand-in's data file. */
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("formattedPrice");
    }

    public long getPriceAmountMicros() {
        return json.optLong("priceAmountMicros");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }
}
