/*
 * Holds a fixed in-memory list of names, filled once when the class loads, and offers a
 * case-insensitive prefix search over it.
 */
package de.zenratra.pogomap.util;

import java.util.ArrayList;

public class LocationUtil {

    private static final ArrayList<String> locations = new ArrayList<>();

    static {
        locations.add("Pikachu");
        locations.add("Taubsi");
        locations.add("Glumanda");
        locations.add("Bisasam");
        locations.add("Bisasaasdasddm");
        locations.add("Bisasamfggggg");
    }

    public static ArrayList<String> getLocationsWithString(String s) {
        ArrayList<String> searchResults = new ArrayList<>();
        for (String location : locations) {
            // An empty s matches every entry; a null s throws NullPointerException.
            if (location.toLowerCase().startsWith(s.toLowerCase())) {
                searchResults.add(location);
            }
        }
        return searchResults;
    }

    public static ArrayList<String> getAllLocations() {
        // Returns the shared static list itself, so a caller that changes it changes every later
        // search.
        return locations;
    }
}
