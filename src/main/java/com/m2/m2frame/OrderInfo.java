/*
 * Turns the script's pay JSON into six public string fields. Each field starts as "" and keeps it
 * when its key is absent or its read fails, so a missing key reads as an empty string instead of
 * stopping the parse.
 */
package com.m2.m2frame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's pay request, parsed from the JSON the script hands to pay.
 */
public class OrderInfo {
    public String orderId = "";
    public String productId = "";
    public String orderAmount = "";
    public String productName = "";
    public String extendInfo = "";
    public String productDes = "";

    public OrderInfo(String orderData) {
        try {
            JSONObject json = new JSONObject(orderData);
            this.orderId = safeGetString(json, "orderId");
            this.productId = safeGetString(json, "productId");
            this.orderAmount = safeGetString(json, "orderAmount");
            this.productName = safeGetString(json, "productName");
            this.extendInfo = safeGetString(json, "extendInfo");
            this.productDes = safeGetString(json, "productDes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an absent key or a failed read, so one bad field leaves the others still
     * read.
     */
    private String safeGetString(JSONObject extjson, String word) {
        try {
            if (extjson.has(word)) {
                return extjson.getString(word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
