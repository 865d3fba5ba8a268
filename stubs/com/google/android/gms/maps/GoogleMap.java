// Stand-in for Play services' GoogleMap (a map service that no registry serves; no map is drawn here):
// a map that shows the area it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class GoogleMap {

    private final Projection projection;

    /**
     * The region is fixed; in Play services the projection follows the camera.
     */
    public GoogleMap(LatLngBounds visibleBounds) {
        this.projection = new Projection(new VisibleRegion(visibleBounds));
    }

    public Projection getProjection() {
        return projection;
    }
}
