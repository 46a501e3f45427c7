/*
 * Stores one boolean per name in a private preferences file; a name that was never written reads
 * as active.
 */
package de.zenratra.pogomap.sharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

public class FilterSharedPrefs {

    private static final String PREFSFILENAME = "locationFilter";

    public static void setLocationnActive(String pokeName, boolean locationStatus, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        getSharedPrefs(context).edit().putBoolean(pokeName, locationStatus).apply();
    }

    public static boolean isLocationActive(String pokeName, Context context) {
        return getSharedPrefs(context).getBoolean(pokeName, true);
    }

    private  static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(PREFSFILENAME, Context.MODE_PRIVATE);
    }
}
