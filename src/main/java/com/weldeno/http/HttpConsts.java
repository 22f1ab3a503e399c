package com.weldeno.http;

/**
 * Server hosts. They come from the System properties "rallero.host.passport", "rallero.host.pay"
 * and "rallero.host.recharge" (read once, when this class loads), each a base URL ending in "/".
 */
public class HttpConsts {
    public static final String HOST_PASSPORT = System.getProperty("rallero.host.passport", "https://passport.example/");
    public static final String HOST_PAY = System.getProperty("rallero.host.pay", "https://pay.example/");
    public static final String HOST_RECHARGE = System.getProperty("rallero.host.recharge", "https://recharge.example/");
    // true: with meta-data Service_Type "1" the web shop uses the payment url the server sent
    public static final boolean HOST_RECHARGE_ONLINE = Boolean.parseBoolean(System.getProperty("rallero.recharge.online", "true"));

    /** 40001: the server's code for an unknown or expired token */
    public static boolean isTokenInvalid(int code, String msg) {
        return code == 40001;
    }
}
