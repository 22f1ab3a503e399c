package com.m2.m2frame;

import android.content.Context;

import com.weldeno.utils.MetaDataUtil;

/**
 * The game's platform settings (PLATFORM_ID, IS_BANSHU, MUU_APP_ID, NOTIFY_ACTIVITY_NAME ...),
 * read from the manifest's meta-data; def when a key is not there.
 */
public class PlatformInfo {

    public static String getInfoWithKey(String key, String def) {
        return getInfoWithKey(MainAppBaseData.getApplication(), key, def);
    }

    public static String getInfoWithKey(Context context, String key, String def) {
        String value = MetaDataUtil.getKey(context, key);
        return value == null ? def : value;
    }
}
