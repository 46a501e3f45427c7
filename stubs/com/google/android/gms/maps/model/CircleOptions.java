/* Stand-in for the Google Maps CircleOptions. */
package com.google.android.gms.maps.model;

public class CircleOptions {

    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}
