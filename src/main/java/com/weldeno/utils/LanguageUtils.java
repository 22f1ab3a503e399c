package com.weldeno.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The first language of the device's settings.
     */
    public static Locale getSystemPreferredLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * A context showing the language of the "SDK_Language" meta-data (e.g. "vi", "th"); the given
     * context when none is set.
     */
    public static Context attachBaseContext(Context context) {
        String language = MetaDataUtil.getKey(context, "SDK_Language");
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
