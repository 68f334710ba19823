/*
 * Converts locale settings between the platform's LocaleList and LocaleListCompat by way of
 * language tags.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {
    /**
     * Updates target only when changed's locales differ from base's. Both changed's locale list
     * and its primary locale are copied. Equal lists leave target untouched.
     */
    public static void copyLocales(Configuration base, Configuration changed, Configuration target) {
        LocaleList baseLocales = base.getLocales();
        LocaleList changedLocales = changed.getLocales();
        if (baseLocales.equals(changedLocales)) {
            return;
        }
        target.setLocales(changedLocales);
        target.locale = changed.locale;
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
