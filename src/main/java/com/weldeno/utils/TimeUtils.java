package com.weldeno.utils;

import com.weldeno.base.MuuConsts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Today's date, e.g. "2024-05-31".
     */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * The review-prompt record: online seconds, date and shown flag joined by SPLIT_STRING.
     */
    public static String saveCoreInfo(String onlineTime, String date, String hasShown) {
        return onlineTime + MuuConsts.SPLIT_STRING + date + MuuConsts.SPLIT_STRING + hasShown;
    }

    /**
     * Whole days in a time limit given in seconds.
     */
    public static String getTimeDay(int seconds) {
        return String.valueOf(seconds / (24 * 3600));
    }

    /**
     * Hours left over after the whole days of a time limit given in seconds.
     */
    public static String getTimeHour(int seconds) {
        return String.valueOf(seconds % (24 * 3600) / 3600);
    }
}
