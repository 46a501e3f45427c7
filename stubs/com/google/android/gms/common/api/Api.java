/* Stand-in for Google Play services' Api: names a service for GoogleApiClient.Builder.addApi. */
package com.google.android.gms.common.api;

public class Api {
}
