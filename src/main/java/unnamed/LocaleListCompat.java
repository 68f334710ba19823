/*
 * A locale list held through a wrapper around the platform LocaleList.
 */
package unnamed;

import android.os.LocaleList;

public final class LocaleListCompat {
    public final Wrapper wrapper;

    public LocaleListCompat(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Parses the comma-separated language tags through the platform LocaleList, so "en-US,fr"
     * gives two locales in that order, US English first and then French.
     */
    public static LocaleListCompat forLanguageTags(String tags) {
        return new LocaleListCompat(new Wrapper(LocaleList.forLanguageTags(tags)));
    }

    /**
     * Holds the platform list the compat object reads its locales from.
     */
    public static final class Wrapper {
        public final LocaleList localeList;

        public Wrapper(LocaleList localeList) {
            this.localeList = localeList;
        }
    }
}
