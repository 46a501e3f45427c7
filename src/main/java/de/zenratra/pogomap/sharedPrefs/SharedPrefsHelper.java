/*
 * Wraps one private preferences file that holds a per-id vote flag and a first-start flag.
 */
package de.zenratra.pogomap.sharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static final String PREFSFILENAME = "pgolitedevcompokegomap";
    private static final String PREF_FIRSTSTART = "firststart";

    private SharedPreferences prefs;

    public SharedPrefsHelper(Context c) {
        prefs = c.getSharedPreferences(PREFSFILENAME, Context.MODE_PRIVATE);
    }

    public void setVoted(String pokeId, boolean hasVoted) {
        prefs.edit().putBoolean(pokeId, hasVoted).apply();
    }

    public boolean hasVoted(String pokeId) {
        // An id that was never written reads as not voted.
        return prefs.getBoolean(pokeId, false);
    }

    public void setFirstStart(boolean firstStart) {
        prefs.edit().putBoolean(PREF_FIRSTSTART, firstStart).apply();
    }

    public boolean isFirstStart() {
        // Reads true until setFirstStart(false) has been stored; vote ids and this key share one
        // file's key space.
        return prefs.getBoolean(PREF_FIRSTSTART, true);
    }
}
