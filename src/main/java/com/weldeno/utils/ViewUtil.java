package com.weldeno.utils;

import android.content.Context;
import android.os.SystemClock;

import com.weldeno.local.SdkSession;

/**
 * Looks the SDK's resources up by their R field name (the SDK's R holds its libraries' resources too, so
 * "Theme_AppCompat_Empty" finds appcompat's Theme.AppCompat.Empty); 0 when there is none.
 */
public class ViewUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static int getRs(Context context, String name, String type) {
        try {
            return Class.forName("com.rallero.api.R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIdRs(Context context, String name) {
        return getRs(context, name, "id");
    }

    public static int getLayoutRs(Context context, String name) {
        return getRs(context, name, "layout");
    }

    public static int getStyleRs(Context context, String name) {
        return getRs(context, name, "style");
    }

    public static int getDrawableRs(Context context, String name) {
        return getRs(context, name, "drawable");
    }

    public static int getColorRs(Context context, String name) {
        return getRs(context, name, "color");
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getRs(context, name, "string"));
    }

    /**
     * Uses the session's app context; "" before the SDK has one.
     */
    public static String getString(String name) {
        Context context = SdkSession.getInstance().getAppContext();
        return context == null ? "" : getString(context, name);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the previous accepted click was less than 500 ms ago (device uptime clock).
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
