// Stand-in for Play services' LocationServices (which no registry serves): the entry to the fused
// location calls, which the framework's location service answers here.
package com.google.android.gms.location;

public final class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
