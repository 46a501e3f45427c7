/*
 * Builds, from two parallel string-array resources, one PLocation per entry carrying a German and
 * an English name. It also builds a map from each English name to whether its filter is active,
 * seeded from FilterSharedPrefs. Callers search the list by prefix, read or change filter flags in
 * memory, and use castNames to give a PLocation that carries only one name both names.
 */
package de.zenratra.pogomap.model;

import android.content.Context;

import de.zenratra.pogomap.R;
import de.zenratra.pogomap.sharedPrefs.FilterSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PokeHolder {

    /**
     * One entry per resource index, in resource order; getPLocations hands out this same list
     * object, so other classes read and share it.
     */
    private ArrayList<PLocation> pLocations;
    /**
     * Keyed by the English name; if a name appears twice, the flag from its last put wins.
     */
    private HashMap<String, Boolean> locationFilter = new HashMap<>();

    public PokeHolder(Context context) {

        // LOAD ARRAY OF STRINGS WITH POKENAMES
        String[] pokesDE = context.getResources().getStringArray(R.array.pokeGerman);
        String[] pokesEN = context.getResources().getStringArray(R.array.pokeEnglish);

        pLocations = new ArrayList<>();

        // The German array drives the loop, so the English array must be at least as long, or
        // pokesEN[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pokesDE.length; i++) {
            PLocation newPLocation = new PLocation();
            newPLocation.setGermanPokeName(pokesDE[i]);
            newPLocation.setPokeName(pokesEN[i]);
            pLocations.add(newPLocation);

            // AND PUT IT IN FILTERARRAY FOR PREFERENCE
            boolean status = FilterSharedPrefs.isLocationActive(newPLocation.getPokeName(), context);
            locationFilter.put(newPLocation.getPokeName(), status);
        }

    }

    public ArrayList<PLocation> getPLocations() {
        return pLocations;
    }

    public ArrayList<PLocation> getLocationWithString(String s) {
        ArrayList<PLocation> searchResults = new ArrayList<>();
        for (PLocation location : pLocations) {
            // Case-insensitive prefix match on getLocalName; an empty s matches every entry, and a
            // null s throws NullPointerException.
            if (location.getLocalName().toLowerCase().startsWith(s.toLowerCase())) {
                searchResults.add(location);
            }
        }
        return searchResults;
    }

    public boolean isLocationFilterActive(String pokename) {
        // Only names loaded in the constructor or put later have a value; for any other name get
        // returns null, and unboxing it throws NullPointerException.
        return locationFilter.get(pokename);
    }

    /**
     * Changes only the in-memory map; storing the flag is a separate FilterSharedPrefs call.
     */
    public void setLocationFilterActive(String pokeName, boolean status) {
        locationFilter.put(pokeName, status);
    }

    /**
     * Changes and returns the same m. German names are checked first: if m's pokeName equals an
     * entry's German name, that name moves into germanPokeName and the entry's English name
     * replaces pokeName. Otherwise a match on the English name copies the entry's German name in.
     * With no match, m comes back unchanged.
     */
    public PLocation castNames(PLocation m) {
        // FIRST CHECK GERMAN NAMES
        for (PLocation location : pLocations) {
            if (location.getGermanPokeName().equals(m.getPokeName())) {
                m.setGermanPokeName(m.getPokeName());
                m.setPokeName(location.getPokeName());
                return m;
            }
        }

        for (PLocation location : pLocations) {
            if (location.getPokeName().equals(m.getPokeName())) {
                m.setGermanPokeName(location.getGermanPokeName());
                m.setPokeName(location.getPokeName());
                return m;
            }
        }
        return m;
    }


}
