/*
 * Tells from the JVM default locale string whether the app runs in German or in English.
 */
package de.zenratra.pogomap.util;

import java.util.Locale;

public class LocaleHelper {

    private LocaleHelper(){

    }

    public static boolean isGerman() {
        // Needs a country part: "de_DE" or "de_AT" match, but a bare "de" does not.
        return getLocale().startsWith("de_");
    }

    public static boolean isEnglish() {
        return getLocale().startsWith("en_");
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }
}
