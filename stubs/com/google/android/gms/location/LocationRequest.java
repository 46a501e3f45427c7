/* Stand-in for the fused location provider's LocationRequest: how often updates are wanted. */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Every fix comes from the platform's GPS provider here, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** The platform provider takes one minimum time between fixes: the fastest interval. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval;
    }
}
