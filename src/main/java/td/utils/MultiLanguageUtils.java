package td.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.m2.m2frame.AppActivity;
import com.weldeno.utils.LanguageUtils;

import java.util.Locale;

/**
 * The game's language switch: the language the player picked (a code such as "vi", "th" or "en")
 * becomes the locale of the game's activity and application, so texts loaded from resources from
 * now on are in it. An empty code goes back to the device's language.
 */
public class MultiLanguageUtils {

    public static void selectLanguage(String language) {
        Locale locale = TextUtils.isEmpty(language) ? LanguageUtils.getSystemPreferredLanguage()
                : Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        Activity activity = AppActivity.getActivity();
        if (activity != null) {
            apply(activity.getResources(), locale);
            apply(activity.getApplicationContext().getResources(), locale);
        }
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
