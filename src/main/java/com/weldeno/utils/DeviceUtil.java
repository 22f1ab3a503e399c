/*
 * Small device helpers: a seconds timestamp, the network operator name and hiding the soft
 * keyboard.
 */
package com.weldeno.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtil {

    /**
     * Seconds since 1970 as text.
     */
    public static String getUnixTimestamp() {
        // Integer division drops the milliseconds, e.g. 12345678999 ms gives 12345678.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The mobile network operator's name, "" when there is none.
     */
    public static String getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "" comes from here only when no telephony service is available; otherwise the manager's
        // own name is returned as is.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token with no flags, so the keyboard of the window holding
            // that view is closed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
