package com.weldeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldeno.local.SdkSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" (or the network's own type name), or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected() || info.getTypeName() == null) {
            return "none";
        }
        return info.getTypeName().toLowerCase(Locale.ENGLISH);
    }

    /**
     * A copy of the parameters with "sn" added: the upper-case MD5 of the key-sorted
     * "k=v&..." string plus the app key, as the HTTP requests sign.
     */
    public static Map<String, String> getBodyParameter(Map<String, String> params) {
        Map<String, String> body = new HashMap<>(params);
        Object[] keys = body.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (Object key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(body.get(key));
        }
        body.put("sn", CryptionUtil.encodeMd5(sb + SdkSession.getInstance().getAppKey()).toUpperCase(Locale.ENGLISH));
        return body;
    }
}
