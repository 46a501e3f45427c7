/*
 * Checks the helpers behind name search, name pairing and saved flags, using the application set
 * up by MapsTestBase. It covers case-insensitive prefix search in LocationUtil and PokeHolder, the
 * English or German names that LocaleHelper selects, castNames filling both names from either one,
 * and default and persisted values in FilterSharedPrefs and SharedPrefsHelper. The default locale
 * is captured when each test instance is built and put back after the test, since one test
 * switches it to German.
 */
package de.zenratra.pogomap;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import de.zenratra.pogomap.model.PLocation;
import de.zenratra.pogomap.model.PokeHolder;
import de.zenratra.pogomap.sharedPrefs.FilterSharedPrefs;
import de.zenratra.pogomap.sharedPrefs.SharedPrefsHelper;
import de.zenratra.pogomap.util.LocaleHelper;
import de.zenratra.pogomap.util.LocationUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends MapsTestBase {

    /**
     * JUnit builds a new instance per test, so this captures the locale in effect before the test
     * runs.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static List<String> localNames(List<PLocation> locations) {
        List<String> names = new ArrayList<>();
        for (PLocation location : locations) names.add(location.getLocalName());
        return names;
    }

    @Test
    public void prefixSearchesIgnoreCase() {
        assertEquals(Arrays.asList("Bisasam", "Bisasaasdasddm", "Bisasamfggggg"), LocationUtil.getLocationsWithString("BIS"));
        // An empty prefix returns six names from this list.
        assertEquals(6, LocationUtil.getLocationsWithString("").size());
        assertEquals(Arrays.asList("Pidgey", "Pidgeotto", "Pidgeot"), localNames(new PokeHolder(app).getLocationWithString("pIDG")));
        Locale.setDefault(Locale.GERMANY);
        assertTrue(LocaleHelper.isGerman());
        // Under a German locale the search runs over the German names and returns them in this
        // order.
        assertEquals(Arrays.asList("Taubsi", "Tauboga", "Tauboss", "Tauros"), localNames(new PokeHolder(app).getLocationWithString("tau")));
        Locale.setDefault(new Locale("de"));
        // A bare "de" locale without a country yields false, so isGerman needs more than the
        // language.
        assertFalse(LocaleHelper.isGerman());
    }

    @Test
    public void castNamesPairsGermanAndEnglish() {
        PokeHolder holder = new PokeHolder(app);
        for (String name : new String[]{"Taubsi", "Pidgey"}) {
            PLocation sighting = new PLocation();
            sighting.setPokeName(name);
            // Either the German or the English name is enough: both cases end with the English
            // name in pokeName and the German one beside it.
            holder.castNames(sighting);
            assertEquals("Pidgey", sighting.getPokeName());
            assertEquals("Taubsi", sighting.getGermanPokeName());
        }
        PLocation unknown = new PLocation();
        unknown.setPokeName("Nobody");
        // A name unknown to the holder is left as it is, and no German name is set.
        holder.castNames(unknown);
        assertEquals("Nobody", unknown.getPokeName());
        assertNull(unknown.getGermanPokeName());
    }

    @Test
    public void savedFlagsDefaultAndPersist() {
        // A flag that was never saved reads as active.
        assertTrue(FilterSharedPrefs.isLocationActive("Mew", app));
        FilterSharedPrefs.setLocationnActive("Mew", false, app);
        assertFalse(new PokeHolder(app).isLocationFilterActive("Mew"));
        assertTrue(new PokeHolder(app).isLocationFilterActive("Pidgey"));
        SharedPrefsHelper prefs = new SharedPrefsHelper(app);
        assertFalse(prefs.hasVoted("id"));
        prefs.setVoted("id", true);
        // A second SharedPrefsHelper sees the vote, so it is stored in preferences and not only in
        // the instance.
        assertTrue(new SharedPrefsHelper(app).hasVoted("id"));
    }
}
