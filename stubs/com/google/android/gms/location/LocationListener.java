// Stand-in for Play services' location LocationListener (which no registry serves): told of each new
// location.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
