/* Stand-in for the Google Maps Circle (see GoogleMap): a centre and a radius in metres. */
package com.google.android.gms.maps.model;

public class Circle {

    private LatLng center;
    private final double radius;
    private int fillColor;
    private int strokeColor;
    private final Runnable remover;

    public Circle(CircleOptions options, Runnable remover) {
        this.center = options.center;
        this.radius = options.radius;
        this.remover = remover;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Stored only; unlike the real Circle, this stub offers no getter and draws nothing.
     */
    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void remove() {
        remover.run();
    }
}
