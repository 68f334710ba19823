/*
 * Converts locale settings between the platform's LocaleList and LocaleListCompat by way of
 * language tags.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {
    /**
     * Updates the third configuration only when the second one's locales differ from the first
     * one's. Both its locale list and its primary locale are copied. Equal lists leave the third
     * configuration untouched.
     */
    public static void copyLocales(Configuration configuration, Configuration configuration2, Configuration configuration3) {
        LocaleList localList = configuration.getLocales();
        LocaleList localList2 = configuration2.getLocales();
        if (localList.equals(localList2)) {
            return;
        }
        configuration3.setLocales(localList2);
        configuration3.locale = configuration2.locale;
    }

    public static LocaleListCompat localeOf(Configuration configuration) {
        return LocaleListCompat.forLanguageTags(configuration.getLocales().toLanguageTags());
    }

    public static void setDefaultLocales(LocaleListCompat localeListCompat) {
        // Round-trips through language tags instead of passing the list object, so the platform
        // receives its own LocaleList instance.
        LocaleList.setDefault(LocaleList.forLanguageTags(localeListCompat.wrapper.localeList.toLanguageTags()));
    }

    public static void setLocales(Configuration configuration, LocaleListCompat localeListCompat) {
        configuration.setLocales(LocaleList.forLanguageTags(localeListCompat.wrapper.localeList.toLanguageTags()));
    }
}
