/* Stand-in for the Google Maps Marker (see GoogleMap). */
package com.google.android.gms.maps.model;

public class Marker {

    private final String id;
    private final MarkerOptions options;
    private final Runnable remover;

    public Marker(String id, MarkerOptions options, Runnable remover) {
        this.id = id;
        this.options = options;
        this.remover = remover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void remove() {
        remover.run();
    }
}
