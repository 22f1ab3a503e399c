package com.weldeno.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the server's answer envelope {"code":..,"msg":..,"data":..}.
 */
public class JsonUtil {

    public static int getStatusCode(JSONObject json) {
        return json.optInt("code");
    }

    public static String getServerMsg(JSONObject json) {
        return json.optString("msg");
    }

    /**
     * "data" as an object, null when it is missing or not an object.
     */
    public static JSONObject getJsonData(JSONObject json) {
        return json == null ? null : json.optJSONObject("data");
    }

    /**
     * "data" as an array, null when it is missing or not an array.
     */
    public static JSONArray getJsonArrayData(JSONObject json) {
        return json == null ? null : json.optJSONArray("data");
    }

    /**
     * The object's keys with their values as text (nested values as JSON text); null in gives
     * null out.
     */
    public static Map<String, String> getMapFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
